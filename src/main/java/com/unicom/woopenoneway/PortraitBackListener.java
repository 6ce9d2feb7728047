package com.unicom.woopenoneway;

import android.view.View;

/** Closes the payment-success screen (the payment screen then answers its caller as paid). */
final class PortraitBackListener implements View.OnClickListener {
	private UnicomSMSSuccessActivity activity;

	PortraitBackListener(UnicomSMSSuccessActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
