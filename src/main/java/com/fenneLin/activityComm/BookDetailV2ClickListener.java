package com.fenneLin.activityComm;

import android.view.View;

/**
 * A click on the chapter list footer loads the next page of chapters on the v2 detail screen.
 */
final class BookDetailV2ClickListener implements View.OnClickListener
{
	final Ydx_BsBookDetail_v2 detail;

	BookDetailV2ClickListener(Ydx_BsBookDetail_v2 detail)
	{
		this.detail = detail;
	}

	@Override
	public final void onClick(View v)
	{
		detail.toggleChapterOrder(false);
	}

}
