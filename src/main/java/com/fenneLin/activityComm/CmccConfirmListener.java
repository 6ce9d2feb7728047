package com.fenneLin.activityComm;

import android.view.View;

/**
 * The error dialog's close button: dismisses the dialog; its dismiss listener then drops the
 * base's reference.
 */
final class CmccConfirmListener implements View.OnClickListener {
	final BookstoreCmccBase base;
	
	CmccConfirmListener(final BookstoreCmccBase b) {
		base = b;
	}
	
	@Override
	public final void onClick(final View v) {
		base.errorDialog.dismiss();
	}
}
