package com.fenneLin.activityComm;

import android.content.DialogInterface;

/**
 * Lets the base react whenever its error dialog is dismissed, whatever the cause.
 */
final class CnetDismissListener implements DialogInterface.OnDismissListener {
	final BookstoreCnetBase base;
	
	CnetDismissListener(final BookstoreCnetBase b) {
		base = b;
	}
	
	@Override
	public final void onDismiss(final DialogInterface d) {
		base.handleErrorDismiss();
	}
}
