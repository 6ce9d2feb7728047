/*
 * When the dialog closes, drops the reader's bookLoader reference and then lets
 * TextReader.refreshReaderState update the reader.
 */
package com.fenneLin.activityComm;

import android.content.DialogInterface;

final class PopupDismissListener implements DialogInterface.OnDismissListener {
	final TextReader reader;

	PopupDismissListener(TextReader textreader) {
		super();
		reader = textreader;
	}

	@Override
	public final void onDismiss(DialogInterface dialoginterface) {
		// Cleared before refreshReaderState runs.
		reader.bookLoader = null;
		TextReader.refreshReaderState(reader);
	}
}
