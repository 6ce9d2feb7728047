/*
 * Forwards a tap on a bookmark row to BookmarkManager.openBookmark with the tapped position; the
 * row id is ignored.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class BookmarkItemClickListener implements android.widget.AdapterView.OnItemClickListener {
	BookmarkItemClickListener(BookmarkManager manager) {
		this.manager = manager;
	}

	final BookmarkManager manager;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BookmarkManager.openBookmark(manager, position);
	}

}
