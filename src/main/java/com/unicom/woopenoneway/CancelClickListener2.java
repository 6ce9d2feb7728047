package com.unicom.woopenoneway;

import android.view.View;

import com.unicom.woopenoneway.util.DialogUtil;
import com.unicom.woopenoneway.util.ResourceUtil;

/** Cancel in the SMS code dialog: asks whether to leave the payment (yes: message 6). */
final class CancelClickListener2 implements View.OnClickListener {
	private SmsCodeDialog dialog;

	CancelClickListener2(SmsCodeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		DialogUtil.showConfirmDialog(dialog.activity, dialog.activity.getResources().getString(
				ResourceUtil.getResourceId(dialog.activity, "unicom_exit_payment", "string")),
				dialog.resultHandler, 6, -1);
	}
}
