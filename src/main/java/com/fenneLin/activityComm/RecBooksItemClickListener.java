/*
 * Opens the book detail screen for a book tapped in Cnet_BsRecBooks and passes its MBookSimpleInfo
 * as a Parcelable under "bookinfo". The adapter is the inner one of the current page's
 * PullToRefreshListView. A tap made before that page has an adapter does nothing.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.views.PullToRefreshListView;

final class RecBooksItemClickListener implements AdapterView.OnItemClickListener {
	final Cnet_BsRecBooks owner;

	RecBooksItemClickListener(Cnet_BsRecBooks cnet_bsrecbooks) {
		owner = cnet_bsrecbooks;
	}

	public final void onItemClick(AdapterView<?> adapterview, View view, int position, long l) {
		HolderAdapter adapter = (HolderAdapter)((PullToRefreshListView)this.owner.pageViews.get(this.owner.currentPage)).getInnerAdapter();
		if (adapter != null) {
			BookMeta.MBookSimpleInfo info = (BookMeta.MBookSimpleInfo) adapter.holderData.items.get(position);
			Bundle bundle = new Bundle();
			bundle.putParcelable("bookinfo", info);
			ActivityStack.getInstance();
            ActivityStack.startOnTopOfClass(Cnet_BsBookDetail.class, bundle);
		}
	}
}
