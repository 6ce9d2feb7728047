/*
 * Runnable that, when run on any thread, calls the activity's static requestPayment with the
 * stored activity.
 */
package com.unicom.woopenoneway;

final class MainActivityRunnable implements Runnable {
	private UnicomWoOpenPaymentMainActivity activity;

	MainActivityRunnable(UnicomWoOpenPaymentMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		UnicomWoOpenPaymentMainActivity
				.requestPayment(activity);
	}
}
