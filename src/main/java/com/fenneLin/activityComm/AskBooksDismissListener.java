/*
 * Clears the owning Comm_AskBooks' reviewDialog field whenever the dialog this listener is set on
 * is dismissed, so the activity stops referring to a closed dialog.
 */
package com.fenneLin.activityComm;

import android.content.DialogInterface;

final class AskBooksDismissListener implements DialogInterface.OnDismissListener {
   final Comm_AskBooks books;

   AskBooksDismissListener(Comm_AskBooks books) {
      this.books = books;
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      // Any dismissal forgets the owning activity's review dialog.
      this.books.reviewDialog = null;
   }
}
