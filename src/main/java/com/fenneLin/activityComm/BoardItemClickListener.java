/*
 * Opens Ydx_BsBookDetail_v2 for a tapped board row, passing the row's MBookSimpleInfo under
 * "bookinfo" and the int 6 under "from_activityname" in a Bundle.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.bookstore.BookMeta.MBookSimpleInfo;

final class BoardItemClickListener implements
      AdapterView.OnItemClickListener
{
   final Ydx_BsAllBoards boards;
   
   BoardItemClickListener(Ydx_BsAllBoards boards)
   {
      this.boards = boards;
   }
   
   @Override
   public final void onItemClick(AdapterView<?> a, View v, int p, long id)
   {
      // Negative positions and a missing inner adapter end the tap without opening anything.
      if (p < 0)
         return;
      // The item is read from the inner adapter of boards.listView, not from the AdapterView
      // argument.
      HolderAdapter ha = (HolderAdapter) boards.listView.getInnerAdapter();
      if (ha == null)
         return;
      MBookSimpleInfo data = (MBookSimpleInfo) ha.holderData.items.get(p);
      Bundle b = new Bundle();
      b.putParcelable("bookinfo", data);
      b.putInt("from_activityname", 6);
      ActivityStack.getInstance().startOnTopOfClass(Ydx_BsBookDetail_v2.class, b);
   }
   
}
