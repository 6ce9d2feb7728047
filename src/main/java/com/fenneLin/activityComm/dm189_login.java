/*
 * Starts the SDK with the user id once the user is logged in, then finishes. If InforSyn already
 * reports a login it does so at once; otherwise it observes FileSynHelper's login, and OnLogin
 * starts the SDK only on success.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.baidupcs.FileSynHelper.MLoginObserver;
import com.fenneLin.sdk.SdkManager;
import com.fenneLin.syn.InforSyn;

public class dm189_login extends BaseActivity implements FileSynHelper.MLoginObserver{

	@Override
	public void OnLogin(boolean isSuccess) {
		if (isSuccess)
		{
			SdkManager.getSdk().startSDK(this, String.valueOf(InforSyn.getInstance().getUser().getUserId()), false, 0);
		}
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The result stays RESULT_CANCELED on every path, since nothing here sets another value.
		setResult(RESULT_CANCELED);
		if (InforSyn.getInstance().isLogin(this))
		{
			//已经登录了
			SdkManager.getSdk().startSDK(this, String.valueOf(InforSyn.getInstance().getUser().getUserId()), false, 0);
			finish();
		}
		else
		{
			FileSynHelper.getInstance().addLoginOvserver(this);
			FileSynHelper.getInstance().login(this);
		}
	}

}
