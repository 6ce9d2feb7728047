/*
 * Main-thread handler that finishes loading when message 1 arrives. It redraws the adapter and
 * shows an empty marker if there are no items. It then turns on searching and the search input.
 */
package com.fenneLin.activityComm;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.List;

final class SearchResultHandler extends Handler {
	/**
	 * With a weak reference, a pending message does not keep the activity alive; if the activity
	 * is gone, the message does nothing.
	 */
	private WeakReference<BookshelfSearchActivity> activityRef;

    public SearchResultHandler(BookshelfSearchActivity ss) {
        activityRef = new WeakReference<BookshelfSearchActivity>(ss);
    }

	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		case 1:
			BookshelfSearchActivity activity=activityRef.get();
			if (activity==null){
				break;
			}
			List bks=activity.allItems;
			activity.adapter.notifyDataSetChanged();
			if (bks == null || bks.size() <= 0) {
				activity.emptyView.setText("(空)");
			}
			activity.enableSearch();
			activity.searchInput.setClickable(true);
			activity.searchInput.setEnabled(true);
			activity.searchInput.setFocusable(true);
			activity.searchInput.setFocusableInTouchMode(true);
			break;
		}
	}
}
