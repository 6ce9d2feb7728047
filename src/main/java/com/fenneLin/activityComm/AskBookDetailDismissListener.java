/*
 * Clears the owning Comm_AskBookDetail's replyDialog field whenever the dialog this listener is
 * set on is dismissed, so the activity stops referring to a closed dialog.
 */
package com.fenneLin.activityComm;

import android.content.DialogInterface;

final class AskBookDetailDismissListener implements DialogInterface.OnDismissListener {
   final Comm_AskBookDetail detail;

   AskBookDetailDismissListener(Comm_AskBookDetail detail) {
      this.detail = detail;
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      // Any dismissal forgets the owning activity's reply dialog.
      this.detail.replyDialog = null;
   }
}
