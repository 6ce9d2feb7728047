package com.unicom.woopenoneway;

import android.view.View;
import android.widget.Toast;

import com.unicom.woopenoneway.util.ResourceUtil;

/** Confirm in the SMS code dialog: checks the typed code with the server (1004) in the background. */
final class ConfirmClickListener3 implements View.OnClickListener {
	private SmsCodeDialog dialog;

	ConfirmClickListener3(SmsCodeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.verifyCode = dialog.codeInput.getText().toString().trim();
		if (dialog.verifyCode.length() == 0) {
			Toast.makeText(dialog.activity, ResourceUtil.getResourceId(dialog.activity,
					"unicom_please_enter_verificationcode", "string"), Toast.LENGTH_SHORT).show();
			return;
		}
		dialog.progressDialog.show();
		new Thread(new Runnable() {
			public void run() {
				dialog.checkVerifyCode();
			}
		}).start();
	}
}
