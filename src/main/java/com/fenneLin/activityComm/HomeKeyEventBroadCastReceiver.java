package com.fenneLin.activityComm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenneLin.activityManager.ActivityStack;

/**
 * Registered by MyApplication for CLOSE_SYSTEM_DIALOGS. When the Home key sends the app to the
 * background while screens are open, ForegroundService is asked to keep the process in the
 * foreground ("com.fenneLin.FOREGROUND").
 */
public class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {
	static final String SYSTEM_REASON = "reason";
	static final String SYSTEM_HOME_KEY = "homekey";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction()))
			return;
		String reason = intent.getStringExtra(SYSTEM_REASON);
		if (SYSTEM_HOME_KEY.equals(reason) && !ActivityStack.isEmpty()) {
			Intent service = new Intent(context, ForegroundService.class);
			service.setAction("com.fenneLin.FOREGROUND");
			context.startService(service);
		}
	}
}
