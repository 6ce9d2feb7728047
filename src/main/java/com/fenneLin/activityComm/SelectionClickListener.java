/*
 * Selects or collapses a row in the bookshelf manager list and redraws the list, so
 * BookshelfItemHolder attaches the action bar only to the selected row.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

final class SelectionClickListener implements AdapterView.OnItemClickListener {
	final BookshelfManager manager;
	
	SelectionClickListener(final BookshelfManager m) {
		manager = m;
	}
	
	@Override
	public final void onItemClick(final AdapterView<?> a,final View v,final int i,final long id) {
		// Clicking the selected row again collapses it
		if (i == manager.selectedIndex)
			manager.selectedIndex = -1;
		else
			manager.selectedIndex = i;
		((BaseAdapter)manager.listView.getAdapter()).notifyDataSetChanged();
	}
}
