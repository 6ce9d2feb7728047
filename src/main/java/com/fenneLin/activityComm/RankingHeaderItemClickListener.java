/*
 * Handles a tap in the ranking category nav list, which has header views, and requests books for
 * the chosen category.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;

import com.fenneLin.adapter.HolderAdapter;

final class RankingHeaderItemClickListener implements AdapterView.OnItemClickListener {
    final Publish_BsRankingBooks books;

    RankingHeaderItemClickListener(Publish_BsRankingBooks books2) {
        this.books = books2;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The click position counts header rows, so subtracting them gives the wrapped adapter's
        // index; for example, position 3 with one header selects item 2. The wrapped adapter is
        // refreshed before the request.
        this.books.selectedPosition = position - this.books.navListView.getHeaderViewsCount();
        ((HolderAdapter) ((HeaderViewListAdapter) this.books.navListView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
        this.books.requestBooksAt(this.books.selectedPosition);
    }
}
