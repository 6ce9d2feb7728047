/*
 * Opens the book list screen for the category that was tapped on Cnet_BsCategory's current page.
 * It passes the record's url as "booktypename" and its timestamp as "booktypekey", with
 * "bookorgtype" set to 4.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.bookstore.TimedRecord;

final class BookTypeClickListener implements AdapterView.OnItemClickListener {
	final Cnet_BsCategory owner;

	BookTypeClickListener(Cnet_BsCategory cnet_bscategory) {
		owner = cnet_bscategory;
	}

	public final void onItemClick(AdapterView<?> adapterview, View view, int position, long l) {
		// The adapter comes from the owner's current page, not from the clicked AdapterView, so
		// currentPage must match the visible page when a row is tapped.
		HolderAdapter adapter = (HolderAdapter)((ListView)this.owner.pageViews.get(this.owner.currentPage)).getAdapter();
        TimedRecord link = (TimedRecord) adapter.holderData.items.get(position);
        Bundle bundle = new Bundle();
        bundle.putInt("bookorgtype", 4);
        bundle.putString("booktypename", link.url);
        bundle.putLong("booktypekey", link.timestamp);
        ActivityStack.getInstance();
        ActivityStack.startOnTopOfClass(Cnet_BsGeneralBooksList.class, bundle);
	}
}
