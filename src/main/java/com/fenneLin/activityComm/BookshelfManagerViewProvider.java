/*
 * Reader callback that returns the bookshelf manager's list view as its content view; every other
 * callback is the one inherited from EmptyReaderCallback.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.views.EmptyReaderCallback;

final class BookshelfManagerViewProvider extends EmptyReaderCallback {
	final BookshelfManager manager;
	
	BookshelfManagerViewProvider(final BookshelfManager o) {
		super();
		manager = o;
	}
	
	@Override
	public final View getContentView() {
		return manager.listView;
	}
}
