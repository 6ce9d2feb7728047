/*
 * Runnable posted by BgSelectListener 500 ms after ExtraReader is opened; it calls
 * hideAutoReadPanel on the reader.
 */
package com.fenneLin.activityComm;

final class ThemeAddDelayedRefresh implements Runnable {
   final BgSelectListener listener;

   ThemeAddDelayedRefresh(BgSelectListener listener) {
      this.listener = listener;
   }

   public final void run() {
      this.listener.owner.reader.hideAutoReadPanel();
   }
}
