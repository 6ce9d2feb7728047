/*
 * Category tap handler for Cmcc_BsDiscount that moves the selection and shows the chosen board.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.adapter.HolderAdapter;

final class DiscountItemClickListener implements AdapterView.OnItemClickListener {
        DiscountItemClickListener(Cmcc_BsDiscount owner) {
			this.owner = owner;
		}

		@Override
		public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A tap on the row already selected does nothing; otherwise the adapter switches to
			// the new index and redraws before selectBoard.
			if (position != owner.selectedIndex) {
				owner.selectedIndex = position;
				HolderAdapter adapter = (HolderAdapter)owner.listView.getAdapter();
				adapter.setMode(owner.selectedIndex);
				adapter.notifyDataSetChanged();
				owner.selectBoard(owner.selectedIndex);
			}
		}
		

		final Cmcc_BsDiscount owner;
}
