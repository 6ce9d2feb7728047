/*
 * Receives the outcome of the OAuth authorization dialog and reports it to the BaiduPCS request
 * listener, if one is set. The report is a BaiduPCSResponse with request id 99 and response string
 * "userLogin". On success it fetches the user's profile from the passport getInfo endpoint, stores
 * name, uid and portrait on the BaiduPCS, and passes the raw JSON as the response object. An
 * exception, a cancel, a dialog error and any failure while fetching or parsing the profile each
 * produce a response with isDone false and an error message.
 */
package com.fenneLin.baidupcs;

import android.os.Bundle;

import com.fenneLin.baiduoauth.BaiduDialogListener;
import com.fenneLin.baiduoauth.BaiduException;
import com.fenneLin.baiduoauth.DialogError;
import com.fenneLin.json.JsonObject;
import com.fenneLin.util.Logger;

class AuthorizeListener
  implements BaiduDialogListener
{
  final BaiduPCS pcs;
  
  AuthorizeListener(BaiduPCS pcs)
  {
    this.pcs = pcs;
  }
  
  @Override
  public void onBaiduException(BaiduException e)
  {
    Logger.logWithCaller(">>>>>>>>>>authorize onBaiduException " + e.getMessage());
    if (this.pcs.mRequestListener != null)
    {
      BaiduPCSResponse pcsResponse = new BaiduPCSResponse();
      pcsResponse.setDone(false);
      pcsResponse.setErrorMessage(e.getMessage());
      pcsResponse.setResponseString("userLogin");
      pcsResponse.setRequestId(99);
      this.pcs.mRequestListener.onResponseReceived(pcsResponse);
    }
  }
  
  @Override
  public void onCancel()
  {
    Logger.logWithCaller(">>>>>>>>>>authorize onCancel");
    if (this.pcs.mRequestListener != null)
    {
      BaiduPCSResponse pcsResponse = new BaiduPCSResponse();
      pcsResponse.setDone(false);
      // A cancel carries the fixed message "onCancel" instead of an exception text.
      pcsResponse.setErrorMessage("onCancel");
      pcsResponse.setResponseString("userLogin");
      pcsResponse.setRequestId(99);
      this.pcs.mRequestListener.onResponseReceived(pcsResponse);
    }
  }
  
  @Override
  public void onComplete(Bundle values)
  {
    try
    {
      // The Bundle values are not read. The profile is fetched synchronously on the calling thread
      // through the shared mOauthClient, with no extra parameters.
      String userInfo = this.pcs.mOauthClient.request("https://openapi.baidu.com/rest/2.0/passport/users/getInfo", null, "GET");
      JsonObject json = new JsonObject(userInfo);
      // Missing fields fall back to a default display name, uid -1 and an empty portrait.
      this.pcs.baiduUserName = json.getString("username", "百度用户");
      this.pcs.baiduUid = json.getLong("userid", -1L);
      this.pcs.baiduPortrait = json.getString("portrait", "");
      if (this.pcs.mRequestListener != null)
      {
        BaiduPCSResponse pcsResponse = new BaiduPCSResponse();
        pcsResponse.setDone(true);
        pcsResponse.setResponseString("userLogin");
        pcsResponse.setResponseObject(userInfo);
        pcsResponse.setRequestId(99);
        this.pcs.mRequestListener.onResponseReceived(pcsResponse);
      }
      return;
    }
    catch (Exception e)
    {
      // Anything thrown in the try block lands here, including an exception from the success
      // callback, and is then reported as a failed "userLogin" response.
      e.printStackTrace();
      Logger.logWithCaller(">>>>>>>>>>authorize onComplete " + e.getMessage());
      if (this.pcs.mRequestListener != null)
      {
        BaiduPCSResponse pcsResponse = new BaiduPCSResponse();
        pcsResponse.setDone(false);
        // Concatenating with "" turns a missing message into the text "null", so the error message
        // is never null.
        pcsResponse.setErrorMessage("" + e.getMessage());
        pcsResponse.setResponseString("userLogin");
        pcsResponse.setRequestId(99);
        this.pcs.mRequestListener.onResponseReceived(pcsResponse);
      }
    }
  }
  
  @Override
  public void onError(DialogError e)
  {
    Logger.logWithCaller(">>>>>>>>>>>authorize error" + e.getMessage());
    if (this.pcs.mRequestListener != null)
    {
      BaiduPCSResponse pcsResponse = new BaiduPCSResponse();
      pcsResponse.setDone(false);
      pcsResponse.setErrorMessage("" + e.getMessage());
      pcsResponse.setResponseString("userLogin");
      pcsResponse.setRequestId(99);
      this.pcs.mRequestListener.onResponseReceived(pcsResponse);
    }
  }
}
