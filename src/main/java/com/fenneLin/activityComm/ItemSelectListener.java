/*
 * Requests the chapter page for a tapped position, and ignores the tap when that position equals
 * the reader's iAutoReadType setting.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.config.Config;
import com.fenneLin.views.MyAdapterView;
import com.fenneLin.views.OnItemClickCallback;

final class ItemSelectListener implements OnItemClickCallback {

   final YdxOnline_BookContentsManager manager;

   ItemSelectListener(YdxOnline_BookContentsManager m) {
      super();
      manager = m;
   }

   @Override
   public final void onItemClick(MyAdapterView<?> av, View view, int pos) {
      if (pos != Config.ReaderSec.iAutoReadType) {
         manager.requestChapterPage(pos);
      }
   }
}
