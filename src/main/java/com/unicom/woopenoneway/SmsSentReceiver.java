/*
 * Handles the sent-status broadcast of the number-lookup SMS. For action example.sms.send, result
 * code -1 (Activity.RESULT_OK) schedules code 11 one second later, and any other code dismisses
 * the progress and posts 19; both are skipped when cmccRandomNumber is set. It then unregisters
 * activity.smsSendedReceiver, logging the exception thrown if that receiver is not registered.
 */
package com.unicom.woopenoneway;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.unicom.woopenoneway.util.Logger;

final class SmsSentReceiver extends BroadcastReceiver {
	private UnicomWoOpenPaymentMainActivity activity;

	private SmsSentReceiver(UnicomWoOpenPaymentMainActivity activity) {
		this.activity = activity;
	}

	SmsSentReceiver(UnicomWoOpenPaymentMainActivity activity, byte marker) {
		this(activity);
	}

	@Override
	public final void onReceive(Context receiverContext, Intent receivedIntent) {
		String intentAction = receivedIntent.getAction();
		int resultCode = getResultCode();

		if (intentAction.equals("example.sms.send")) {
			if (resultCode == -1) {
				if (!activity.cmccRandomNumber) {
					Logger.debug("取号短信发送成功");
					UnicomWoOpenPaymentMainActivity.setSmsWaitOver(activity);
					activity.uiHandler
							.sendEmptyMessageDelayed(11, 1000L);
				}
			} else if (!activity.cmccRandomNumber) {
				Logger.debug("取号短信发送失败");
				UnicomWoOpenPaymentMainActivity.setSmsWaitOver(activity);

				if (activity.progressDialog.isShowing()) {
					activity.progressDialog.dismiss();
				}

				activity.uiHandler.sendEmptyMessage(19);
			}

			try {
				activity.unregisterReceiver(activity.smsSendedReceiver);
				return;
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}
	}
}
