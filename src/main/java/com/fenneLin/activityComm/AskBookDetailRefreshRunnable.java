package com.fenneLin.activityComm;

final class AskBookDetailRefreshRunnable implements Runnable {
   final Comm_AskBookDetail detail;

   AskBookDetailRefreshRunnable(Comm_AskBookDetail detail) {
      this.detail = detail;
   }

   @Override
   public final void run() {
      // Wraps the static refreshReplies call so it can run as a Runnable.
      Comm_AskBookDetail.refreshReplies(this.detail);
   }
}
