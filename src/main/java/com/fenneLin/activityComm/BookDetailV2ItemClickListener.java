package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.bookstore.BookMeta.MBookSimpleInfo;

final class BookDetailV2ItemClickListener implements AdapterView.OnItemClickListener
{
	final Ydx_BsBookDetail_v2 detail;

	BookDetailV2ItemClickListener(Ydx_BsBookDetail_v2 detail)
	{
		this.detail = detail;
	}

	@Override
	public final void onItemClick(AdapterView<?> a, View v, int p, long id)
	{
		MBookSimpleInfo info = (MBookSimpleInfo) detail.introList.getItemAtPosition(p);
		if (info == null || info.id == -1L)
			return;
		// The tapped item takes the current book's source before opening, so both carry the same
		// source; the screen then switches to it.
		info.bookstore = detail.bookInfo.bookstore;
		detail.switchBook(info);
	}

}
