/*
 * Returns the BookStore's list view as the content view; the other EmptyReaderCallback behaviour
 * is inherited.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.views.EmptyReaderCallback;

final class BookStoreViewProvider extends EmptyReaderCallback
{
	BookStoreViewProvider(BookStore store) { this.store = store; }
	final BookStore store;

	@Override
	public View getContentView() { return store.listView; }
}
