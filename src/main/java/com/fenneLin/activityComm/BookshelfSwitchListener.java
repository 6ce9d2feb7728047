/*
 * Moves the shelf pager to the entry tapped in a shelf-picker dialog. The dialog is taken from the
 * adapter view's tag and is always dismissed. The pager moves only when the tapped index differs
 * from Config.ReaderSec.iLastBookshelfIndex.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.config.Config;

final class BookshelfSwitchListener implements android.widget.AdapterView.OnItemClickListener
{
	final Bookshelf bookshelf;

	BookshelfSwitchListener(Bookshelf bookshelf)
	{
		super();
		this.bookshelf = bookshelf;
	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view, int i, long l)
	{
		((Dialog)adapterview.getTag()).dismiss();
		if(Config.ReaderSec.iLastBookshelfIndex != i)
			bookshelf.viewPager.setCurrentItem(i);
	}
}
