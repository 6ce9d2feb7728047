package com.unicom.woopenoneway;

import java.util.TimerTask;

/** One second of the resend countdown: a tick (3) while time is left, then 4 and it stops. */
final class CountdownTask extends TimerTask {
	private SmsCodeDialog dialog;

	CountdownTask(SmsCodeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		if (dialog.secondsLeft > 0) {
			dialog.resultHandler.sendEmptyMessage(3);
			dialog.secondsLeft--;
		} else {
			cancel();
			dialog.resultHandler.sendEmptyMessage(4);
		}
	}
}
