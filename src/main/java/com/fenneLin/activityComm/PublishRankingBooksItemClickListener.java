/*
 * Opens the book detail activity for a tapped ranking list row. The row's BookMeta entry goes into
 * the Bundle under "bookinfo" and source code 7 goes under "from_activityname".
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.bookstore.BookMeta;

final class PublishRankingBooksItemClickListener implements AdapterView.OnItemClickListener {
    final Publish_BsRankingBooks books;

    PublishRankingBooksItemClickListener(Publish_BsRankingBooks books2) {
        this.books = books2;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        HolderAdapter rankingListAdapter = (HolderAdapter) this.books.rankingList.getInnerAdapter();
        if (rankingListAdapter == null) {
            return;
        }
        // If the list has no adapter the tap is dropped; otherwise the click position is used
        // directly as the index into holderData.items.
        BookMeta.MBookSimpleInfo simpleInfo = (BookMeta.MBookSimpleInfo) rankingListAdapter.holderData.items.get(position);
        Bundle data = new Bundle();
        data.putParcelable("bookinfo", simpleInfo);
        data.putInt("from_activityname", 7);
        ActivityStack.getInstance();
        ActivityStack.startOnTopOfClass(Ydx_BsBookDetail_v2.class, data);
    }
}
