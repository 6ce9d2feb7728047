/*
 * Opens a related book on Ydx_BsBookDetail by handing the tapped MBookSimpleInfo to loadBook; null
 * items and items whose id is -1 are ignored.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.bookstore.BookMeta.MBookSimpleInfo;

final class YdxRelatedBookClickListener implements
      AdapterView.OnItemClickListener
{
   final Ydx_BsBookDetail detail;
   
   YdxRelatedBookClickListener(Ydx_BsBookDetail detail)
   {
      this.detail = detail;
   }
   
   @Override
   public final void onItemClick(AdapterView<?> a, View v, int p, long id)
   {
      MBookSimpleInfo info = (MBookSimpleInfo) detail.detailList
            .getItemAtPosition(p);
      if (info == null || info.id == -1L)
         return;
      detail.loadBook(info);
   }
   
}
