/*
 * Opens the book detail screen for a tapped hot book. It takes the list on the current pager page
 * and reads the tapped BookMeta entry from its adapter's holder data. It then passes that entry to
 * the detail activity in a Bundle, together with a source code.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.views.PullToRefreshListView;

final class PublishHotbooksItemClickListener implements AdapterView.OnItemClickListener {
    final Publish_BsHotbooks hotbooks;

    PublishHotbooksItemClickListener(Publish_BsHotbooks hotbooks2) {
        this.hotbooks = hotbooks2;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        PullToRefreshListView listView = (PullToRefreshListView) this.hotbooks.pages.get(this.hotbooks.currentPage);
        HolderAdapter rankingListAdapter = (HolderAdapter) listView.getInnerAdapter();
        // A page without an adapter has no items to open, so the tap is dropped.
        if (rankingListAdapter == null) {
            return;
        }
        BookMeta.MBookSimpleInfo simpleInfo = (BookMeta.MBookSimpleInfo) rankingListAdapter.holderData.items.get(position);
        Bundle data = new Bundle();
        data.putParcelable("bookinfo", simpleInfo);
        // The hot books screen passes 1 here, while the ranking list passes 7.
        data.putInt("from_activityname", 1);
        ActivityStack.getInstance();
        ActivityStack.startOnTopOfClass(Ydx_BsBookDetail_v2.class, data);
    }
}
