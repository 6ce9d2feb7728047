/*
 * Opens the book detail screen for a tapped hot-books row: it finds the list on the owner's
 * current tab, takes the row's BookMeta.MBookSimpleInfo from that list's adapter, and starts
 * Ydx_BsBookDetail_v2 on top with the item and a source value in a Bundle.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.views.PullToRefreshListView;

final class CmccHotbooksItemClickListener implements AdapterView.OnItemClickListener {
        CmccHotbooksItemClickListener(Cmcc_BsHotbooks owner) {
			this.owner = owner;
		}

		@Override
		@SuppressWarnings("unchecked")
		public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			HolderAdapter adapter = (HolderAdapter)((PullToRefreshListView)owner.pageViews.get(owner.currentTab)).getInnerAdapter();
			// A tab whose list has no adapter yet ignores the tap.
			if (adapter != null) {
				BookMeta.MBookSimpleInfo summary = (BookMeta.MBookSimpleInfo)adapter.holderData.items.get(position);
				Bundle bundle = new Bundle();
				bundle.putParcelable("bookinfo", summary);
				bundle.putInt("from_activityname", 1);
				ActivityStack.getInstance();
				ActivityStack.startOnTopOfClass(Ydx_BsBookDetail_v2.class, bundle);
			}
		}
		

		final Cmcc_BsHotbooks owner;
}
