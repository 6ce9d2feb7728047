package com.fenneLin.activityComm;

import android.content.DialogInterface;

final class AskBooksDismissListener implements DialogInterface.OnDismissListener {
   final Comm_AskBooks books;

   AskBooksDismissListener(Comm_AskBooks books) {
      this.books = books;
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      // Forwards any dismissal of this dialog to onReviewDismissed on the owning activity.
      Comm_AskBooks.onReviewDismissed(this.books);
   }
}
