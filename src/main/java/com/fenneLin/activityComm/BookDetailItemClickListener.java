/*
 * Opens another book from the detail page's info list. The tapped item is read back from
 * infoListView, and if it is a real book the detail page is refreshed with it.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.bookstore.BookMeta;

final class BookDetailItemClickListener implements AdapterView.OnItemClickListener {
	final Cmcc_BsBookDetail detail;
	
	BookDetailItemClickListener(final Cmcc_BsBookDetail b) {
		detail = b;
	}
	
	@Override
	public final void onItemClick(final AdapterView<?> a,final View v, final int pos,final long id) {
		BookMeta.MBookSimpleInfo book = (BookMeta.MBookSimpleInfo)detail.infoListView.getItemAtPosition(pos);
		// A bookId of -1 marks a row with no book behind it, so taps on such rows and on null
		// items are ignored.
		if (book != null && book.bookId != -1L){
			Cmcc_BsBookDetail.refreshBookOf(detail, book);
		}
	}
}
