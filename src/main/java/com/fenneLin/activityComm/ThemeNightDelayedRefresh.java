/*
 * Runnable posted 500 ms after ColorPicker is opened in night mode; it calls hideAutoReadPanel on
 * the reader.
 */
package com.fenneLin.activityComm;

final class ThemeNightDelayedRefresh implements Runnable {
   final BgSelectListener listener;

   ThemeNightDelayedRefresh(BgSelectListener listener) {
      this.listener = listener;
   }

   public final void run() {
      this.listener.owner.reader.hideAutoReadPanel();
   }
}
