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
      // Order matters: the pending chapters are appended before they are dropped.
      detail.appendChapters(detail.pendingChapters);
      detail.pendingChapters = null;
   }
   
}
