/*
 * Handles a tap in the board navigation list by storing the position as the selected board, then
 * passing it to the nav adapter and to selectBoard.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.adapter.HolderAdapter;

final class BoardsItemClickListener implements AdapterView.OnItemClickListener {
    final Publish_BsAllBoards boards;

    BoardsItemClickListener(Publish_BsAllBoards boards2) {
        this.boards = boards2;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        this.boards.selectedBoard = position;
        HolderAdapter adapter = (HolderAdapter) this.boards.navList.getAdapter();
        // The adapter gets the new mode before notifyDataSetChanged, so the redraw shows the new
        // selection.
        adapter.setMode(this.boards.selectedBoard);
        adapter.notifyDataSetChanged();
        this.boards.selectBoard(this.boards.selectedBoard);
    }
}
