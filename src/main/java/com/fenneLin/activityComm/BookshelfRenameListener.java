/*
 * Applies a new name from the rename dialog. On button 0 it reads the typed name and asks Config
 * to rename the shelf. On success it updates the row map, redraws the manager list and renames the
 * shelf in Bookshelf.
 */
package com.fenneLin.activityComm;

import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Toast;

import com.fenneLin.config.Config;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;

import java.util.Map;

final class BookshelfRenameListener extends SimpleButtonListener {
	private final int shelfId;
	private final EditText nameInput;
	private final Map shelfData;
	final BookshelfManager manager;

	BookshelfRenameListener(final BookshelfManager b, final EditText n,
			final int i, final Map m2) {
		super();
		manager = b;
		nameInput = n;
		shelfId = i;
		shelfData = m2;
	}

	@Override
	public final void onButtonClick(final BaseDialog d, final Object d2, final Object obj, final int bn) {
		if (bn != 0)
			return;
		final String n = nameInput.getText().toString();
		// An empty name is ignored and no message is shown.
		if (n != null && n.length() > 0) {
			final int ret = Config.ModifyBookshelfName(shelfId, n);
			// Config returns 0 on success and Integer.MIN_VALUE when the name is already taken,
			// which shows a toast; any other code does nothing.
			if (ret == 0) {
				shelfData.put("name", n);
				((BaseAdapter)manager.listView.getAdapter()).notifyDataSetChanged();
				Bookshelf.getInstance().renameShelf(shelfId,n);
			} else if (ret == Integer.MIN_VALUE)
				Toast.makeText(manager, "~相同书架名称已存在~", Toast.LENGTH_SHORT).show();
		}
	}
}
