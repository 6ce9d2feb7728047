/*
 * Runnable posted by FontSelectListener 500 ms after ExtraReader is opened; it calls
 * hideAutoReadPanel on the panel's reader.
 */
package com.fenneLin.activityComm;

final class FontAddDelayedRefresh implements Runnable {
   final FontSelectListener listener;

   FontAddDelayedRefresh(FontSelectListener listener) {
      this.listener = listener;
   }

   public final void run() {
      this.listener.owner.reader.hideAutoReadPanel();
   }
}
