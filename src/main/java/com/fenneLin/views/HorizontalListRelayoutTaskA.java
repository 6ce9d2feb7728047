/*
 * Runnable that only requests a new layout pass of its HorizontalListView, for posting or delayed
 * posting.
 */
package com.fenneLin.views;

final class HorizontalListRelayoutTaskA implements Runnable {
    final HorizontalListView listView;

    HorizontalListRelayoutTaskA(HorizontalListView horizontallistview) {
        listView = horizontallistview;
    }

    public final void run() {
        listView.requestLayout();
    }
}
