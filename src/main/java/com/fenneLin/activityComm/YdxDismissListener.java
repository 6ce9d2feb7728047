package com.fenneLin.activityComm;

import android.content.DialogInterface;

/**
 * Drops the base's reference to its error dialog once that dialog is dismissed, whatever the
 * cause.
 */
final class YdxDismissListener implements DialogInterface.OnDismissListener {
	final BookstoreYdxBase base;
	
	YdxDismissListener(final BookstoreYdxBase b) {
		base = b;
	}
	
	@Override
	public final void onDismiss(final DialogInterface d) {
		base.errorDialog = null;
	}
}
