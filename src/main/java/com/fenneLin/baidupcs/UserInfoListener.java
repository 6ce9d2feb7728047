/*
 * Handles the reply to a user-info request. On success it parses the JSON and copies name, uid and
 * portrait onto the BaiduPCS, falling back to a default name, uid -1 and an empty portrait. It
 * then persists these with saveUserInfo and reports a done response with request id 98 and the raw
 * JSON. A BaiduException or IOException is reported as a failed response with id 98 when a
 * listener is set.
 */
package com.fenneLin.baidupcs;

import com.fenneLin.baiduoauth.BaiduException;
import com.fenneLin.baiduoauth.BaiduStringListener;
import com.fenneLin.json.JsonObject;

import java.io.IOException;

class UserInfoListener
  implements BaiduStringListener
{
  final BaiduPCS pcs;
  
  UserInfoListener(BaiduPCS pcs)
  {
    this.pcs = pcs;
  }
  
  @Override
  public void onBaiduException(BaiduException e)
  {
    if (this.pcs.mRequestListener != null)
    {
      BaiduPCSResponse pcsResponse = new BaiduPCSResponse();
      pcsResponse.setDone(false);
      pcsResponse.setErrorMessage(e.getMessage());
      pcsResponse.setResponseString("getuserinfo");
      pcsResponse.setRequestId(98);
      this.pcs.mRequestListener.onResponseReceived(pcsResponse);
    }
  }
  
  @Override
  public void onComplete(String response)
  {
    try
    {
      JsonObject json = new JsonObject(response);
      this.pcs.baiduUserName = json.getString("username", "百度用户");
      this.pcs.baiduUid = json.getLong("userid", -1L);
      this.pcs.baiduPortrait = json.getString("portrait", "");
      this.pcs.saveUserInfo();
      if (this.pcs.mRequestListener != null)
      {
        BaiduPCSResponse pcsResponse = new BaiduPCSResponse();
        pcsResponse.setDone(true);
        pcsResponse.setResponseString("getuserinfo");
        pcsResponse.setResponseObject(response);
        pcsResponse.setRequestId(98);
        this.pcs.mRequestListener.onResponseReceived(pcsResponse);
      }
      return;
    }
    catch (Exception e)
    {
      // A parse or save failure is only printed, and the listener gets no response in that case.
      e.printStackTrace();
    }
  }
  
  @Override
  public void onIOException(IOException e)
  {
    if (this.pcs.mRequestListener != null)
    {
      BaiduPCSResponse pcsResponse = new BaiduPCSResponse();
      pcsResponse.setDone(false);
      pcsResponse.setErrorMessage(e.getMessage());
      pcsResponse.setResponseString("userLogin");
      pcsResponse.setRequestId(98);
      this.pcs.mRequestListener.onResponseReceived(pcsResponse);
    }
  }
}
