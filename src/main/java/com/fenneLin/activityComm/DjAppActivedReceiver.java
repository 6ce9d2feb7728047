/*
 * Handles this package's add_score success broadcast by logging the app name and number, then
 * reporting the number as redeemed points with type 2; a missing or non-numeric number is
 * swallowed by the catch.
 */
package com.fenneLin.activityComm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenneLin.stats.Analytics;
import com.fenneLin.util.Logger;

public class DjAppActivedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(context.getPackageName() + ".nv_action.add_score.success")) {
			String num = intent.getStringExtra("number");
			String name = intent.getStringExtra("app_name");
			Logger.logWithCaller(name + "成功激活,赠送" + num);
			try {
				int score = Integer.parseInt(num);
				Analytics.getInstance().reportRedeemPoints(score, 2);
			} catch (Exception e) {}
		}
	}

}
