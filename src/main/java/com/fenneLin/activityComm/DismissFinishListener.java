/*
 * Finishes the OutFileOpen activity whenever the dialog is dismissed, whether by a button or by
 * cancelling.
 */
package com.fenneLin.activityComm;

import android.content.DialogInterface;

final class DismissFinishListener implements DialogInterface.OnDismissListener {
	final OutFileOpen activity;
	DismissFinishListener(OutFileOpen b){
		super();
		activity = b;
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.finish();
	}

}
