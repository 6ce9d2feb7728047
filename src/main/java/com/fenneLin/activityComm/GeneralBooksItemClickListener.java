/*
 * Opens the book detail screen for a book tapped in Cnet_BsGeneralBooksList and passes its
 * MBookSimpleInfo under "bookinfo". The item is read from the inner adapter of the owner's single
 * listView. Taps made before that adapter exists are ignored.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.bookstore.BookMeta;

final class GeneralBooksItemClickListener implements AdapterView.OnItemClickListener {
	final Cnet_BsGeneralBooksList owner;

	GeneralBooksItemClickListener(Cnet_BsGeneralBooksList cnet_bsgeneralbookslist) {
		owner = cnet_bsgeneralbookslist;
	}

	public final void onItemClick(AdapterView<?> adapterview, View view, int position, long l) {
		HolderAdapter adapter = (HolderAdapter)owner.listView.getInnerAdapter();
		if (adapter != null) {
			// position is used directly as an index into the adapter's holderData items.
			BookMeta.MBookSimpleInfo info = (BookMeta.MBookSimpleInfo) adapter.holderData.items.get(position);
			Bundle bundle = new Bundle();
			bundle.putParcelable("bookinfo", info);
			ActivityStack.getInstance();
			ActivityStack.startOnTopOfClass(Cnet_BsBookDetail.class, bundle);
		}
	}
}
