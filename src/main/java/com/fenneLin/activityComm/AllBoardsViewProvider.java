/*
 * Supplies the RelativeLayout that holds the boards' refresh list as the content view of a reader
 * callback.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.RelativeLayout;

import com.fenneLin.views.EmptyReaderCallback;

final class AllBoardsViewProvider extends EmptyReaderCallback {
	final Cmcc_BsAllBoards boards;
	
	AllBoardsViewProvider(final Cmcc_BsAllBoards b) {
		super();
		boards = b;
	}
	
	@Override
	public final View getContentView() {
		// Assumes refreshListView sits directly inside a RelativeLayout; any other parent type
		// makes this cast throw ClassCastException.
		return (RelativeLayout)boards.refreshListView.getParent();
	}
}
