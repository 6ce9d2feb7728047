package com.fenneLin.activityComm;

final class AskBookDetailRefreshRunnable implements Runnable {
   final Comm_AskBookDetail detail;

   AskBookDetailRefreshRunnable(Comm_AskBookDetail detail) {
      this.detail = detail;
   }

   @Override
   public final void run() {
      // Reloads the replies from the first page, so the one just posted is listed.
      this.detail.loadReplies(true);
   }
}
