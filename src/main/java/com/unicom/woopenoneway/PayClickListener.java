package com.unicom.woopenoneway;

import android.view.View;

import com.unicom.woopenoneway.util.DialogUtil;
import com.unicom.woopenoneway.util.ResourceUtil;

/** The pay button: shows progress and runs the payment (1007 unique code, then 1008 pay) in the background. */
final class PayClickListener implements View.OnClickListener {
	private UnicomWoOpenPaymentMainActivity activity;

	PayClickListener(UnicomWoOpenPaymentMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if (!activity.progressDialog.isShowing()) {
			DialogUtil.showProgressDialog(activity.getResources().getString(
					ResourceUtil.getIdentifier(activity, "unicom_confirm_purchase", "string")),
					activity.progressDialog, activity);
		}
		new Thread(activity.delayToRetryRunnable).start();
	}
}
