/*
 * Handles a click on an option in the dialog's group2 row, which sets Comm_AskBooks.sortMode.
 * Picking a new option deselects the view matching the old sortMode (0, 1 or 2), stores the
 * option's Integer tag as sortMode and reloads all pages. A click on the option that is already
 * selected is ignored.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.view.View;

final class AskBooksFilterListener implements View.OnClickListener {
   final Comm_AskBooks books;
   private final Dialog dialog;

   AskBooksFilterListener(Comm_AskBooks books, Dialog dialog) {
      this.books = books;
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      if(!view.isSelected()) {
         view.setSelected(true);
         if(this.books.sortMode == 0) {
            this.dialog.findViewById(R.id.group2_item1_tv).setSelected(false);
         } else if(this.books.sortMode == 1) {
            this.dialog.findViewById(R.id.group2_item2_tv).setSelected(false);
         } else if(this.books.sortMode == 2) {
            this.dialog.findViewById(R.id.group2_item3_tv).setSelected(false);
         }

         this.books.sortMode = ((Integer)view.getTag()).intValue();
         this.books.reloadAllPages();
      }
   }
}
