package com.fenneLin.activityComm;

import android.view.View;

/**
 * A tap on the menu viewer closes the reader menu.
 */
final class PopupClickListener implements View.OnClickListener {
	final TextReader reader;

	PopupClickListener(TextReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onClick(View view) {
		reader.hideMenus();
	}
}
