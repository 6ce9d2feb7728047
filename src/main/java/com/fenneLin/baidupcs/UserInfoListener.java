package com.fenneLin.baidupcs;

import com.fenneLin.baiduoauth.BaiduException;
import com.fenneLin.baiduoauth.BaiduStringListener;
import com.fenneLin.json.JsonObject;

import java.io.IOException;

/**
 * Handles the user info reply. It stores name, uid and portrait on the BaiduPCS and reports the
 * outcome as request 98.
 */
class UserInfoListener
  implements BaiduStringListener
{
  final BaiduPCS pcs;
  
  UserInfoListener(BaiduPCS paramBaiduPCS)
  {
    this.pcs = paramBaiduPCS;
  }
  
  @Override
  public void onBaiduException(BaiduException paramBaiduException)
  {
    if (this.pcs.mRequestListener != null)
    {
      BaiduPCSResponse localBaiduPCSResponse = new BaiduPCSResponse();
      localBaiduPCSResponse.setDone(false);
      localBaiduPCSResponse.setErrorMessage(paramBaiduException.getMessage());
      localBaiduPCSResponse.setResponseString("getuserinfo");
      localBaiduPCSResponse.setRequestId(98);
      this.pcs.mRequestListener.onResponseReceived(localBaiduPCSResponse);
    }
  }
  
  @Override
  public void onComplete(String response)
  {
    try
    {
      JsonObject localJsonObject2 = new JsonObject(response);
      // Missing fields fall back to defaults: a generic user name, uid -1 and an empty portrait.
      this.pcs.baiduUserName = localJsonObject2.getString("username", "百度用户");
      this.pcs.baiduUid = localJsonObject2.getLong("userid", -1L);
      this.pcs.baiduPortrait = localJsonObject2.getString("portrait", "");
      // The info is saved before the listener is told of success.
      this.pcs.saveUserInfo();
      if (this.pcs.mRequestListener != null)
      {
        BaiduPCSResponse localBaiduPCSResponse = new BaiduPCSResponse();
        localBaiduPCSResponse.setDone(true);
        localBaiduPCSResponse.setResponseString("getuserinfo");
        localBaiduPCSResponse.setResponseObject(response);
        localBaiduPCSResponse.setRequestId(98);
        this.pcs.mRequestListener.onResponseReceived(localBaiduPCSResponse);
      }
      return;
    }
    catch (Exception localException)
    {
      // A parse or save failure is only printed, and the listener receives no response.
      localException.printStackTrace();
    }
  }
  
  @Override
  public void onIOException(IOException paramIOException)
  {
    if (this.pcs.mRequestListener != null)
    {
      BaiduPCSResponse localBaiduPCSResponse = new BaiduPCSResponse();
      localBaiduPCSResponse.setDone(false);
      localBaiduPCSResponse.setErrorMessage(paramIOException.getMessage());
      localBaiduPCSResponse.setResponseString("userLogin");
      localBaiduPCSResponse.setRequestId(98);
      this.pcs.mRequestListener.onResponseReceived(localBaiduPCSResponse);
    }
  }
}
