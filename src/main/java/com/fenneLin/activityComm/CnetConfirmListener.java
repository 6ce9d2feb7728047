package com.fenneLin.activityComm;

import android.view.View;

/**
 * The error dialog's close button: dismisses the dialog; its dismiss listener then drops the
 * base's reference.
 */
final class CnetConfirmListener implements View.OnClickListener {
	final BookstoreCnetBase base;
	
	CnetConfirmListener(final BookstoreCnetBase b) {
		base = b;
	}
	
	@Override
	public final void onClick(final View v) {
		base.errorDialog.dismiss();
	}
}
