/*
 * One polling step after the login SMS is sent: it shows maxRetry minus retryCount in the owner's
 * progress dialog, then either queries the auto-login result or schedules the next step.
 */
package com.fenneLin.activityComm;

import com.fenneLin.bookstore.BookstoreManager;
import com.fenneLin.dialog.DialogHelper;
import com.fenneLin.util.Logger;

final class LoginRetryTask implements Runnable {
        LoginRetryTask(Cmcc_Login owner) {
			this.owner = owner;
		}

		@Override
		public final void run() {
			Logger.logWithCaller((new StringBuilder("iListenCount = ")).append(owner.retryCount).toString());
			DialogHelper.setDialogText(owner.progressDialog,
					"短信已发送，请稍候", String.format("(%d)", new Object[] {
							Integer.valueOf(owner.maxRetry
									- owner.retryCount) }));
			// Only at counts 5, 8, 11, 15 and 20 is the query sent, with the owner as callback;
			// any other count just calls scheduleRetry.
			if (owner.retryCount == 5 || owner.retryCount == 8
					|| owner.retryCount == 11 || owner.retryCount == 15
					|| owner.retryCount == 20) {
				Logger.logWithCaller((new StringBuilder("尝试查询结果 iListenCount = "))
						.append(owner.retryCount).toString());
				BookstoreManager.getInstance().requestSmsAutoLogin(
						owner.requestId, owner.encodedOrigin, owner);
			} else {
				owner.scheduleRetry();
			}
		}
		

		final Cmcc_Login owner;
}
