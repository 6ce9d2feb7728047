package com.fenneLin.activityComm;

import android.content.DialogInterface;

/**
 * Lets the base react whenever its error dialog is dismissed, whatever the cause.
 */
final class YdxDismissListener implements DialogInterface.OnDismissListener {
	final BookstoreYdxBase base;
	
	YdxDismissListener(final BookstoreYdxBase b) {
		base = b;
	}
	
	@Override
	public final void onDismiss(final DialogInterface d) {
		base.handleErrorDismiss();
	}
}
