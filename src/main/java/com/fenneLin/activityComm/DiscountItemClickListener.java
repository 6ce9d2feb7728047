package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.adapter.HolderAdapter;

final class DiscountItemClickListener implements AdapterView.OnItemClickListener {
        DiscountItemClickListener(Cmcc_BsDiscount owner) {
			this.owner = owner;
		}

		@Override
		public final void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// Tapping the row that is already selected does nothing. Otherwise the adapter mode
			// follows the new index and is redrawn before owner is called.
			if (arg2 != owner.selectedIndex) {
				owner.selectedIndex = arg2;
				HolderAdapter adapter = (HolderAdapter)owner.listView.getAdapter();
				adapter.setMode(owner.selectedIndex);
				adapter.notifyDataSetChanged();
				owner.selectBoard(owner.selectedIndex);
			}
		}
		

		final Cmcc_BsDiscount owner;
}
