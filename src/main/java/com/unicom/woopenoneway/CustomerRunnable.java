package com.unicom.woopenoneway;

/** First-time opening, in the background: makes the user's RSA key pair (then asks for authentication). */
final class CustomerRunnable implements Runnable {
	private UnicomWoOpenPaymentMainActivity activity;

	CustomerRunnable(UnicomWoOpenPaymentMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.generateKeyPair();
	}
}
