package com.fenneLin.activityComm;

import android.view.View;

/**
 * Dismisses the error dialog before running the base's confirm handling.
 */
final class YdxConfirmListener implements View.OnClickListener {
	final BookstoreYdxBase base;
	
	YdxConfirmListener(final BookstoreYdxBase b) {
		base = b;
	}
	
	@Override
	public final void onClick(final View v) {
		base.errorDialog.dismiss();
		base.handleErrorConfirm();
	}
}
