/*
 * Connects the shelf's scroll container to the reader callback. Its content view is the second
 * child of shelfScroll. Child-touch consumption is turned on at a page reset or any night-mode
 * change, whatever the flag. When a flip finishes, consumption is turned off and the horizontal
 * ratio is reset.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.views.EmptyReaderCallback;

final class BookshelfGridCallback extends EmptyReaderCallback
{
	final Bookshelf bookshelf;

	BookshelfGridCallback(Bookshelf bookshelf)
	{
		super();
		this.bookshelf = bookshelf;
	}

	@Override
	public final View getContentView()
	{
		return bookshelf.shelfScroll.getChildAt(1);
	}

	@Override
	public final void setNightMode(boolean flag)
	{
		bookshelf.shelfScroll.setConsumeChildTouch(true);
	}

	@Override
	public final void onPageReset()
	{
		bookshelf.shelfScroll.setConsumeChildTouch(true);
	}

	@Override
	public final void onFlipFinished(boolean flag)
	{
		bookshelf.shelfScroll.resetHorizontalRatio();
		bookshelf.shelfScroll.setConsumeChildTouch(false);
	}
}
