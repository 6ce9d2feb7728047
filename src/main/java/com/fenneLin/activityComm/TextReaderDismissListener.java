/*
 * When the attached dialog is dismissed, passes the reader to TextReader.onMenuDismissed so it can
 * update itself after the dialog is gone.
 */
package com.fenneLin.activityComm;

import android.content.DialogInterface;

final class TextReaderDismissListener implements DialogInterface.OnDismissListener {
	final TextReader reader;

	TextReaderDismissListener(TextReader textreader) {
		super();
		reader = textreader;
	}

	@Override
	public final void onDismiss(DialogInterface dialoginterface) {
		TextReader.onMenuDismissed(reader);
	}
}
