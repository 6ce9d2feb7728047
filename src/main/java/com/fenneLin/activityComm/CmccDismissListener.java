package com.fenneLin.activityComm;

import android.content.DialogInterface;

/**
 * Lets the base react whenever its error dialog is dismissed, whatever the cause.
 */
final class CmccDismissListener implements DialogInterface.OnDismissListener {
	final BookstoreCmccBase base;
	
	CmccDismissListener(final BookstoreCmccBase b) {
		base = b;
	}
	
	@Override
	public final void onDismiss(final DialogInterface d) {
		base.handleErrorDismiss();
	}
}
