package com.fenneLin.baidupcs;

import android.os.Bundle;

import com.fenneLin.baiduoauth.BaiduDialogListener;
import com.fenneLin.baiduoauth.BaiduException;
import com.fenneLin.baiduoauth.DialogError;
import com.fenneLin.json.JsonObject;
import com.fenneLin.util.Logger;

/**
 * Finishes the OAuth dialog flow. Every outcome reaches the listener as request 99 tagged
 * "userLogin", with done true only on success.
 */
class AuthorizeListener
  implements BaiduDialogListener
{
  final BaiduPCS pcs;
  
  AuthorizeListener(BaiduPCS paramBaiduPCS)
  {
    this.pcs = paramBaiduPCS;
  }
  
  @Override
  public void onBaiduException(BaiduException paramBaiduException)
  {
    Logger.logWithCaller(">>>>>>>>>>authorize onBaiduException " + paramBaiduException.getMessage());
    if (this.pcs.mRequestListener != null)
    {
      BaiduPCSResponse localBaiduPCSResponse = new BaiduPCSResponse();
      localBaiduPCSResponse.setDone(false);
      localBaiduPCSResponse.setErrorMessage(paramBaiduException.getMessage());
      localBaiduPCSResponse.setResponseString("userLogin");
      localBaiduPCSResponse.setRequestId(99);
      this.pcs.mRequestListener.onResponseReceived(localBaiduPCSResponse);
    }
  }
  
  @Override
  public void onCancel()
  {
    Logger.logWithCaller(">>>>>>>>>>authorize onCancel");
    if (this.pcs.mRequestListener != null)
    {
      BaiduPCSResponse localBaiduPCSResponse = new BaiduPCSResponse();
      localBaiduPCSResponse.setDone(false);
      // Cancellation is reported as a failure whose error message is the literal "onCancel".
      localBaiduPCSResponse.setErrorMessage("onCancel");
      localBaiduPCSResponse.setResponseString("userLogin");
      localBaiduPCSResponse.setRequestId(99);
      this.pcs.mRequestListener.onResponseReceived(localBaiduPCSResponse);
    }
  }
  
  @Override
  public void onComplete(Bundle paramBundle)
  {
    try
    {
      // This blocking fetch runs inside the callback, so a failure here goes to the catch below
      // and is reported as a failed login.
      String userInfo = this.pcs.mOauthClient.request("https://openapi.baidu.com/rest/2.0/passport/users/getInfo", null, "GET");
      JsonObject localJsonObject2 = new JsonObject(userInfo);
      // These use the same defaults as the user info reply: generic name, uid -1 and empty
      // portrait. Unlike that path, nothing is saved here.
      this.pcs.baiduUserName = localJsonObject2.getString("username", "百度用户");
      this.pcs.baiduUid = localJsonObject2.getLong("userid", -1L);
      this.pcs.baiduPortrait = localJsonObject2.getString("portrait", "");
      if (this.pcs.mRequestListener != null)
      {
        BaiduPCSResponse localBaiduPCSResponse = new BaiduPCSResponse();
        localBaiduPCSResponse.setDone(true);
        localBaiduPCSResponse.setResponseString("userLogin");
        localBaiduPCSResponse.setResponseObject(userInfo);
        localBaiduPCSResponse.setRequestId(99);
        this.pcs.mRequestListener.onResponseReceived(localBaiduPCSResponse);
      }
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      Logger.logWithCaller(">>>>>>>>>>authorize onComplete " + localException.getMessage());
      if (this.pcs.mRequestListener != null)
      {
        BaiduPCSResponse localBaiduPCSResponse = new BaiduPCSResponse();
        localBaiduPCSResponse.setDone(false);
        // Concatenating with "" turns a null exception message into the text "null" instead of a
        // null error message.
        localBaiduPCSResponse.setErrorMessage("" + localException.getMessage());
        localBaiduPCSResponse.setResponseString("userLogin");
        localBaiduPCSResponse.setRequestId(99);
        this.pcs.mRequestListener.onResponseReceived(localBaiduPCSResponse);
      }
    }
  }
  
  @Override
  public void onError(DialogError paramDialogError)
  {
    Logger.logWithCaller(">>>>>>>>>>>authorize error" + paramDialogError.getMessage());
    if (this.pcs.mRequestListener != null)
    {
      BaiduPCSResponse localBaiduPCSResponse = new BaiduPCSResponse();
      localBaiduPCSResponse.setDone(false);
      localBaiduPCSResponse.setErrorMessage("" + paramDialogError.getMessage());
      localBaiduPCSResponse.setResponseString("userLogin");
      localBaiduPCSResponse.setRequestId(99);
      this.pcs.mRequestListener.onResponseReceived(localBaiduPCSResponse);
    }
  }
}
