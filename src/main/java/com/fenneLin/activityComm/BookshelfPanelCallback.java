/*
 * Connects the bookshelf panel to the reader callback. The content view is whichever list or grid
 * is currently shown. Turning night mode on refreshes the notice banner when a notice view exists
 * and OnlineParams.KPrimeMsg.isTemp is set.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.config.OnlineParams;
import com.fenneLin.views.EmptyReaderCallback;

final class BookshelfPanelCallback extends EmptyReaderCallback
{
	final Bookshelf bookshelf;

	BookshelfPanelCallback(Bookshelf bookshelf)
	{
		super();
		this.bookshelf = bookshelf;
	}

	@Override
	public final View getContentView()
	{
		return Bookshelf.getCurrentAbsListView(bookshelf);
	}

	@Override
	public final void setNightMode(boolean flag)
	{
		if(flag && bookshelf.noticeView != null && OnlineParams.KPrimeMsg.isTemp)
		{
			// Clearing isTemp before the refresh makes later calls skip this branch until the flag
			// is set again.
			OnlineParams.KPrimeMsg.isTemp = false;
			bookshelf.updateNoticeBanner();
		}
	}
}
