package com.unicom.woopenoneway;

/** Waits for the number-query SMS to be reported sent; if it is not within 60 s, reports a time-out (message 2). */
final class SmsWaitRunnable implements Runnable {
	private static final long TIMEOUT = 60000L;
	private UnicomWoOpenPaymentMainActivity activity;

	SmsWaitRunnable(UnicomWoOpenPaymentMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		long end = System.currentTimeMillis() + TIMEOUT;
		while (!activity.cmccRandomNumber && System.currentTimeMillis() < end) {
			try {
				Thread.sleep(500L);
			} catch (InterruptedException e) {
				return;
			}
		}
		if (!activity.cmccRandomNumber && !activity.isFinishing()) {
			activity.uiHandler.sendEmptyMessage(2);
		}
	}
}
