/*
 * Observes the adapter data of a HorizontalListView. A change flags the data as changed, holding
 * the list's lock; an invalidation resets the list. Both then request a redraw and a new layout.
 */
package com.fenneLin.views;

import android.database.DataSetObserver;

final class HorizontalListViewObserver extends DataSetObserver {
    final HorizontalListView listView;

    HorizontalListViewObserver(HorizontalListView horizontalListView) {
        this.listView = horizontalListView;
    }

    @Override
    public final void onChanged() {
        // Holding the list view's own monitor keeps the flag from being set while other code
        // synchronized on the list is running.
        synchronized (this.listView) {
            this.listView.markDataChanged();
        }
        this.listView.invalidate();
        this.listView.requestLayout();
    }

    @Override
    public final void onInvalidated() {
        this.listView.reset();
        this.listView.invalidate();
        this.listView.requestLayout();
    }
}
