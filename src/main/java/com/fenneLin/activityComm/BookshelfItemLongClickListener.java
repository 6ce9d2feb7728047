/*
 * Opens the item menu when a bookshelf item is long-pressed, but only outside check mode and never
 * for items whose file_type_raw is -1, -2 or -3. The pressed index and view are saved on the
 * bookshelf before the menu is shown.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

final class BookshelfItemLongClickListener implements android.widget.AdapterView.OnItemLongClickListener
{
	final Bookshelf bookshelf;

	BookshelfItemLongClickListener(Bookshelf bookshelf)
	{
		super();
		this.bookshelf = bookshelf;
	}

	@Override
	public final boolean onItemLongClick(AdapterView adapterview, View view, int i, long l)
	{
		if(!bookshelf.checkMode)
		{
			int fileType = ((Integer)((Map)bookshelf.items.get(i)).get("file_type_raw")).intValue();
			if(fileType == -1 || fileType == -2 || fileType == -3)
				return true;
			bookshelf.coverIndex = i;
			bookshelf.coverContainer = view;
			Bookshelf.showItemMenu(bookshelf, i);
		}
		// Every path returns true, so the long press is consumed and no ordinary item click
		// follows it.
		return true;
	}
}
