package com.fenneLin.activityComm;

import android.view.View;

/**
 * The floating button of a trial read: puts the book on the shelf.
 */
final class AddShelfClickListener implements View.OnClickListener {
	final TextReader reader;

	AddShelfClickListener(TextReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onClick(View view) {
		reader.addToShelf();
	}
}
