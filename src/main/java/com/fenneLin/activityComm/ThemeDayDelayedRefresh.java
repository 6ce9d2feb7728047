/*
 * Runnable posted 500 ms after ColorPicker is opened in day mode; it calls hideAutoReadPanel on
 * the reader.
 */
package com.fenneLin.activityComm;

final class ThemeDayDelayedRefresh implements Runnable {
   final BgSelectListener listener;

   ThemeDayDelayedRefresh(BgSelectListener listener) {
      this.listener = listener;
   }

   public final void run() {
      this.listener.owner.reader.hideAutoReadPanel();
   }
}
