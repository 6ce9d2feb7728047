/*
 * Row-click callback tied to a Comm_AskBookDetail; onItemClick has no body, so tapping a row
 * changes nothing.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class CommentItemClickListener implements AdapterView.OnItemClickListener {
   final Comm_AskBookDetail detail;

   CommentItemClickListener(Comm_AskBookDetail detail) {
      this.detail = detail;
   }

   @Override
   public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
   }
}
