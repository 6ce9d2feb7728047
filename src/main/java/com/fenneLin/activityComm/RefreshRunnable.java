package com.fenneLin.activityComm;

final class RefreshRunnable implements Runnable
{
   final Ydx_BsBookDetail detail;
   
   RefreshRunnable(Ydx_BsBookDetail detail)
   {
      this.detail = detail;
   }
   
   @Override
   public final void run()
   {
      // Order matters: book info takes the pending chapters before the status check runs.
      detail.updateBookInfo(detail.pendingChapters);
      detail.checkBookStatus();
   }
   
}
