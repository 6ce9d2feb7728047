/*
 * Runnable that only requests a new layout pass of its HorizontalListView, for posting or delayed
 * posting.
 */
package com.fenneLin.views;

final class HorizontalListRelayoutTaskD implements Runnable {
    final HorizontalListView listView;

    HorizontalListRelayoutTaskD(HorizontalListView horizontallistview) {
        listView = horizontallistview;
    }

    public final void run() {
        listView.requestLayout();
    }
}
