/*
 * Registers the app with the WeChat SDK whenever this receiver gets a broadcast, whatever the
 * intent's action.
 */
package com.fenneLin.activityComm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AppRegister extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		//将该app注册到微信
		com.tencent.mm.sdk.openapi.WXAPIFactory.createWXAPI(context).registerApp("YOUR_WECHAT_APP_ID");
	}
}
