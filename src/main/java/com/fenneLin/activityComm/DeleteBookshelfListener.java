/*
 * Deletes a shelf once the delete dialog is confirmed with button 0, passing the check box state
 * to Config. On success it clears the manager's selection, reloads its list and removes the shelf
 * from Bookshelf.
 */
package com.fenneLin.activityComm;

import android.widget.CheckBox;

import com.fenneLin.config.Config;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;

final class DeleteBookshelfListener extends SimpleButtonListener {
	private final CheckBox checkBox;
	private final int shelfId;
	final BookshelfManager manager;

	DeleteBookshelfListener(final BookshelfManager m, final int i, final CheckBox c) {
		super();
		manager = m;
		shelfId = i;
		checkBox = c;
	}

	@Override
	public final void onButtonClick(final BaseDialog d, final Object d2, final Object obj, final int bn) {
		if (bn != 0)
			return;
		// The second argument is 0 when a local shelf exists and 0x7fffffff otherwise, the same
		// two ids the manager list treats as not hideable.
		int mi = 0x7fffffff;
		final Bookshelf b = Bookshelf.getInstance();
		if (b.hasLocalShelf())
			mi = 0;
		if (Config.DeleteBookshelfById(shelfId, mi, checkBox.isChecked())) {
			manager.selectedIndex = -1;
			manager.refreshList();
			Bookshelf.getInstance().removeShelf(shelfId);
		}
	}
}
