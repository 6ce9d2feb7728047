/*
 * Handles a click on an option in the dialog's group1 row, which sets Comm_AskBooks.filterType.
 * Picking a new option deselects the view matching the old filterType (0, 1 or 2), stores the
 * option's Integer tag as filterType and reloads all pages. A click on the option that is already
 * selected is ignored.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.view.View;

final class AskBooksSortListener implements View.OnClickListener {
   final Comm_AskBooks books;
   private final Dialog dialog;

   AskBooksSortListener(Comm_AskBooks books, Dialog dialog) {
      this.books = books;
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      if(!view.isSelected()) {
         view.setSelected(true);
         if(this.books.filterType == 0) {
            this.dialog.findViewById(R.id.group1_item1_tv).setSelected(false);
         } else if(this.books.filterType == 1) {
            this.dialog.findViewById(R.id.group1_item2_tv).setSelected(false);
         } else if(this.books.filterType == 2) {
            this.dialog.findViewById(R.id.group1_item3_tv).setSelected(false);
         }

         this.books.filterType = ((Integer)view.getTag()).intValue();
         this.books.reloadAllPages();
      }
   }
}
