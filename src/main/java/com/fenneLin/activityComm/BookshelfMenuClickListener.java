/*
 * Handles taps on the bookshelf menu list by row position. The rows open the sort or style popups,
 * the shelf manager, checked-book deletion, search, local import and the file manager.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

final class BookshelfMenuClickListener implements android.widget.AdapterView.OnItemClickListener
{
	final Bookshelf bookshelf;

	BookshelfMenuClickListener(Bookshelf bookshelf)
	{
		super();
		this.bookshelf = bookshelf;
	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view, int i, long l)
	{
		switch(i)
		{
		case 0:
			// The popup is placed below the top bar and beside the nav list. Its third argument is
			// the remaining bar width: for example, a bar 720 wide with a nav 200 wide gives 520.
			int navWidth = bookshelf.navList.getWidth();
			int barHeight = bookshelf.topBar.getHeight();
			Bookshelf.showSortPopup(bookshelf, navWidth, barHeight, bookshelf.topBar.getWidth() - navWidth);
			break;
		case 1:
			// The style popup is offered only in shelf mode; in list mode a toast is shown
			// instead.
			if(Bookshelf.isListViewType())
			{
				Toast.makeText(bookshelf.activity, "\u8BF7\u5148\u5207\u6362\u5230\u4E66\u67B6\u6A21\u5F0F", Toast.LENGTH_SHORT).show();
				break;
			}
			int listWidth = bookshelf.navList.getWidth();
			int topHeight = bookshelf.topBar.getHeight();
			Bookshelf.showStylePopup(bookshelf, listWidth, topHeight, bookshelf.topBar.getWidth() - listWidth);
			break;
		case 2:
			Bookshelf.openBookshelfManager(bookshelf);
			break;
		case 3:
			bookshelf.deleteCheckedBooks(true);
			break;
		case 4:
			Bookshelf.openBookshelfSearch(bookshelf);
			break;
		case 5:
			bookshelf.showLocalImportDialog();
			break;
		case 6:
			Bookshelf.openFileManager(bookshelf);
			break;
		}
	}
}
