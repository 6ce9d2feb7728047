/*
 * Cancel listener for a reader dialog; onCancel is empty, so cancelling does no extra work here.
 */
package com.fenneLin.activityComm;

import android.content.DialogInterface;

final class TextReaderCancelListener implements DialogInterface.OnCancelListener {
	final TextReader reader;

	TextReaderCancelListener(TextReader textreader) {
		super();
		reader = textreader;
	}

	@Override
	public final void onCancel(DialogInterface dialoginterface) {
	}
}
