/*
 * Runnable that only requests a new layout pass of its HorizontalListView, for posting or delayed
 * posting.
 */
package com.fenneLin.views;

final class HorizontalListRelayoutTaskC implements Runnable {
    final HorizontalListView listView;

    HorizontalListRelayoutTaskC(HorizontalListView horizontallistview) {
        listView = horizontallistview;
    }

    public final void run() {
        listView.requestLayout();
    }
}
