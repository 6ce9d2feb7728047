/*
 * Click handler that only asks the reader to redo its current page through refreshPage.
 */
package com.fenneLin.activityComm;

import android.view.View;

final class ReaderRefreshClickListener implements View.OnClickListener {
	final TextReader reader;

	ReaderRefreshClickListener(TextReader textreader) {
		super();
		reader = textreader;
	}

	@Override
	public final void onClick(View view) {
		reader.refreshPage();
	}
}
