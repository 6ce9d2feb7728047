package com.unicom.woopenoneway;

import android.view.View;

/** Resend in the SMS code dialog: restarts the countdown and asks the server for a new code (1003). */
final class ResendClickListener implements View.OnClickListener {
	private SmsCodeDialog dialog;

	ResendClickListener(SmsCodeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.resendButton.setEnabled(false);
		dialog.startCountdown();
		new Thread(new Runnable() {
			public void run() {
				SmsCodeDialog.requestVerifyCode(dialog);
			}
		}).start();
	}
}
