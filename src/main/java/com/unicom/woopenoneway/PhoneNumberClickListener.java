/*
 * Validates the number typed into PhoneNumberDialog: it trims and stores the text, toasts an error
 * unless exactly 11 characters remain, and otherwise shows the dialog's progress and starts
 * TaskListCallback on a new thread.
 */
package com.unicom.woopenoneway;

import android.view.View;
import android.widget.Toast;

final class PhoneNumberClickListener implements android.view.View.OnClickListener {
	private PhoneNumberDialog dialog;

	PhoneNumberClickListener(PhoneNumberDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View clickedView) {
		dialog.phoneNumber = dialog.phoneInput.getText()
				.toString().trim();

		if (dialog.phoneNumber.length() != 11) {
			Toast.makeText(
					dialog.activity,
					com.unicom.woopenoneway.util.ResourceUtil.getIdentifier(
							dialog.activity,
							"unicom_enter_right_phonenumber",
							"string"),
					0).show();
			return;
		} else {
			dialog.progressDialog.show();
			new Thread(new TaskListCallback(dialog)).start();
		}
	}
}
