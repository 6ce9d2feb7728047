/*
 * A dialog button handler that removes the bookmarks of the manager's book and clears the shown
 * list.
 */
package com.fenneLin.activityComm;

import android.widget.BaseAdapter;

import com.fenneLin.config.Config;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;

final class BookmarkDeleteListener extends SimpleButtonListener
{
	BookmarkDeleteListener(BookmarkManager manager)	{ this.manager = manager; }
	final BookmarkManager manager;

	@Override
	public void onButtonClick(BaseDialog dlg, Object param, Object view, int pos) {
		// Only button 0 acts. The in-memory list is cleared and the adapter refreshed only when
		// Config.DeleteBookmark returns true for the book id and -1L.
		if(pos == 0)
			if(Config.DeleteBookmark(manager.bookUniqueId, -1L))
			{
				manager.bookmarks.clear();
				((BaseAdapter)manager.listView.getAdapter()).notifyDataSetChanged();
			}
	}
}
