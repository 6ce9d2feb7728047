package com.fenneLin.activityComm;

import android.content.DialogInterface;

final class AskBookDetailDismissListener implements DialogInterface.OnDismissListener {
   final Comm_AskBookDetail detail;

   AskBookDetailDismissListener(Comm_AskBookDetail detail) {
      this.detail = detail;
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      // Forwards any dismissal of this dialog to onReplyDialogDismissed on the owning activity.
      Comm_AskBookDetail.onReplyDialogDismissed(this.detail);
   }
}
