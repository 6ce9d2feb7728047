/*
 * Clears the owning Comm_BookCommentDetail's replyDialog field whenever the dialog this listener
 * is set on is dismissed, so the activity stops referring to a closed dialog.
 */
package com.fenneLin.activityComm;

import android.content.DialogInterface;

final class CommentDetailDismissListener implements DialogInterface.OnDismissListener {
   final Comm_BookCommentDetail detail;

   CommentDetailDismissListener(Comm_BookCommentDetail detail) {
      this.detail = detail;
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      // Any dismissal forgets the owning activity's reply dialog.
      this.detail.replyDialog = null;
   }
}
