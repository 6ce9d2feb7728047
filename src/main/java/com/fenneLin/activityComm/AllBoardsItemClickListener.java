/*
 * Reacts to a tap on a board row. It records the row as selected, sets the adapter's mode to that
 * position and redraws the list, then loads that board.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.adapter.HolderAdapter;

final class AllBoardsItemClickListener implements AdapterView.OnItemClickListener {
	final Cmcc_BsAllBoards boards;
	
	AllBoardsItemClickListener(final Cmcc_BsAllBoards b) {
		boards = b;
	}
	
	@Override
	public final void onItemClick(final AdapterView<?> a,final View v, final int pos,final long id) {
		// selectedIndex is written first because both setMode and selectBoard are given the stored
		// value rather than pos.
		boards.selectedIndex = pos;
		HolderAdapter adapter1 = (HolderAdapter)boards.listView.getAdapter();
		adapter1.setMode(boards.selectedIndex);
		adapter1.notifyDataSetChanged();
		boards.selectBoard(boards.selectedIndex);
	}
}
