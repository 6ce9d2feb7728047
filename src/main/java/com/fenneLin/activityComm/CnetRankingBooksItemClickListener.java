/*
 * Opens the book detail screen for a book tapped in Cnet_BsRankingBooks and passes its
 * MBookSimpleInfo as a Parcelable under "bookinfo". The adapter is the inner one of the current
 * page's PullToRefreshListView. While that page has no adapter yet, the tap does nothing.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.bookstore.BookMeta;

final class CnetRankingBooksItemClickListener implements AdapterView.OnItemClickListener {
	final Cnet_BsRankingBooks owner;

	CnetRankingBooksItemClickListener(Cnet_BsRankingBooks cnet_bsrankingbooks) {
		owner = cnet_bsrankingbooks;
	}

	public final void onItemClick(AdapterView<?> adapterview, View view, int position, long l) {
		HolderAdapter adapter = (HolderAdapter)((com.fenneLin.views.PullToRefreshListView)this.owner.pageViews.get(this.owner.currentPage)).getInnerAdapter();
		if (adapter != null) {
			BookMeta.MBookSimpleInfo info = (BookMeta.MBookSimpleInfo) adapter.holderData.items.get(position);
			Bundle bundle = new Bundle();
			bundle.putParcelable("bookinfo", info);
			ActivityStack.getInstance();
            ActivityStack.startOnTopOfClass(Cnet_BsBookDetail.class, bundle);
		}
	}
}
