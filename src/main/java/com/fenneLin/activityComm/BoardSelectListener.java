/*
 * Selects a board when a board item is tapped: the position is stored on Ydx_BsAllBoards, set as
 * the adapter's mode and redrawn, then handed to selectBoard.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.adapter.HolderAdapter;

final class BoardSelectListener implements
      AdapterView.OnItemClickListener
{
   final Ydx_BsAllBoards boards;
   
   BoardSelectListener(Ydx_BsAllBoards boards)
   {
      this.boards = boards;
   }
   
   @Override
   public final void onItemClick(AdapterView<?> a, View v, int p, long id)
   {
      boards.selectedIndex = p;
      HolderAdapter ha = (HolderAdapter) a.getAdapter();
      ha.setMode(boards.selectedIndex);
      ha.notifyDataSetChanged();
      boards.selectBoard(boards.selectedIndex);
   }
   
}
