/*
 * Opening a search result stops the searcher, finishes the search activity and asks Bookshelf to
 * open the tapped item.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

final class SearchItemClickListener implements AdapterView.OnItemClickListener {
	final BookshelfSearchActivity activity;

	SearchItemClickListener(final BookshelfSearchActivity b) {
		activity = b;
	}

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View v,final int position, final long id) {
		activity.stopSearcher();
		activity.finish();
		// The item is looked up in allItems by position, so the rows on screen must follow
		// allItems order.
		final Map item = (Map) activity.allItems.get(position);
		Bookshelf.getInstance().openItem(item, 0);
	}
}
