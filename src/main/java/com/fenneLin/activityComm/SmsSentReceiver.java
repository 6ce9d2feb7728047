/*
 * Counts SMS-sent confirmations for Cmcc_Login in the owner's retryCount until it equals the
 * recipients list size. It then unregisters owner.sentReceiver, resets retryCount to 0 for
 * polling, shows the full countdown and calls scheduleRetry; any failed result unregisters and
 * shows login error 2.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenneLin.dialog.DialogHelper;
import com.fenneLin.util.Logger;

import java.util.List;

final class SmsSentReceiver extends BroadcastReceiver {
        SmsSentReceiver(Cmcc_Login owner, List recipients) {
			this.owner = owner;
			this.recipients = recipients;
		}

		@Override
		public final void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("SENT_SMS_ACTION")) {
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					owner.retryCount++;
					// For example, with 2 recipients the first RESULT_OK leaves retryCount at 1
					// and waits; the second reaches 2 and starts the countdown at maxRetry.
					if (recipients.size() == owner.retryCount) {
						owner.unregisterReceiver(owner.sentReceiver);
						owner.sentReceiver = null;
						Logger.logWithCaller((new StringBuilder(
								"发送短信成功，开始侦听 iListenCount = "))
								.append(owner.retryCount).toString());
						owner.retryCount = 0;
						DialogHelper.setDialogText(owner.progressDialog,
								"短信已发送，请稍候", String.format("(%d)",
										new Object[] { Integer
												.valueOf(owner.maxRetry
														- owner.retryCount) }));
						owner.scheduleRetry();
					}
					break;
				default:
					owner.unregisterReceiver(owner.sentReceiver);
					owner.sentReceiver = null;
					owner.showLoginError(2);
					break;
				}
			}
		}
		

		final Cmcc_Login owner;
		private final List recipients;
}
