package com.fenneLin.activityComm;

import android.content.DialogInterface;

final class CommentDetailDismissListener implements DialogInterface.OnDismissListener {
   final Comm_BookCommentDetail detail;

   CommentDetailDismissListener(Comm_BookCommentDetail detail) {
      this.detail = detail;
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      // Forwards any dismissal of this dialog to onReplyDialogDismissed on the owning activity.
      Comm_BookCommentDetail.onReplyDialogDismissed(this.detail);
   }
}
