/*
 * Opens the detail screen for a book tapped in Activity_UserDetail. The list for currentTab is
 * taken from pageViews, and its inner HolderAdapter gives the item at the tapped index. That
 * MBookSimpleInfo goes into a Bundle as "bookinfo" and is passed to
 * ActivityStack.startOnTopOfClass for Ydx_BsBookDetail_v2.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.views.PullToRefreshListView;

final class UserDetailItemClickListener implements AdapterView.OnItemClickListener {
    final Activity_UserDetail detail;

    UserDetailItemClickListener(Activity_UserDetail aactivity_userdetail) {
        detail = aactivity_userdetail;
    }

    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
    	HolderAdapter holderadapter;
    	PullToRefreshListView listview;
        listview = (PullToRefreshListView)detail.pageViews.get(detail.currentTab);
        holderadapter = (HolderAdapter)listview.getInnerAdapter();
        // Taps are ignored while the current tab's list has no inner adapter.
        if(holderadapter != null) {
            // The tap position indexes holderData.items directly.
            BookMeta.MBookSimpleInfo booksimpleinfo = (BookMeta.MBookSimpleInfo)holderadapter.holderData.items.get(i);
            Bundle bundle = new Bundle();
            bundle.putParcelable("bookinfo", booksimpleinfo);
            ActivityStack.getInstance();
            ActivityStack.startOnTopOfClass(Ydx_BsBookDetail_v2.class, bundle);
        }
    }
}
