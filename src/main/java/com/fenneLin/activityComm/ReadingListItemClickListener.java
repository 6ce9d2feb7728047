/*
 * Opens Activity_BookSet on top for a tapped reading-list row: it takes the row's
 * BookSummaryDetail from the owner's bookListView adapter and passes its id, name, remarks and
 * count in a Bundle under the default_intent_key keys.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.bookstore.BookSummaryDetail;

final class ReadingListItemClickListener implements AdapterView.OnItemClickListener {
        ReadingListItemClickListener(Cmcc_BsReadingList owner) {
			this.owner = owner;
		}

		@Override
		@SuppressWarnings("unchecked")
		public final void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			HolderAdapter adapter = (HolderAdapter)owner.bookListView.getInnerAdapter();
			// A tap is ignored while there is no inner adapter; the position is used as the item
			// index unchanged.
			if (adapter != null) {
				BookSummaryDetail summary = (BookSummaryDetail)adapter.holderData.items.get(position);
				Bundle bundle = new Bundle();
				bundle.putInt("default_intent_key", summary.id);
				bundle.putString("default_intent_key2", summary.name);
				bundle.putString("default_intent_key3", summary.remarks);
				bundle.putInt("default_intent_key4", summary.count);
				ActivityStack.getInstance();
				ActivityStack.startOnTopOfClass(Activity_BookSet.class, bundle);
			}
		}
		

		final Cmcc_BsReadingList owner;
}
