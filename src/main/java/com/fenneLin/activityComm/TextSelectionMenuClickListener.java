/*
 * Turns a tap in the text selection menu into a code for the reader, for example position 0 sends
 * 41 and position 2 sends 43. It then calls resetLoading.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class TextSelectionMenuClickListener implements AdapterView.OnItemClickListener {

	final TextSelectionMenu menu;

	TextSelectionMenuClickListener(TextSelectionMenu menu) {
		this.menu = menu;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		this.menu.reader.notifyPreviousActivity(position + 41);
		this.menu.reader.resetLoading();
	}
}
