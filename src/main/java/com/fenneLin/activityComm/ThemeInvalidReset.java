/*
 * Posted 50 ms after an invalid theme is tapped; it refreshes the theme gallery and moves its
 * selection back to themeIndex.
 */
package com.fenneLin.activityComm;

final class ThemeInvalidReset implements Runnable {
   final BgSelectListener listener;

   ThemeInvalidReset(BgSelectListener listener) {
      this.listener = listener;
   }

   public final void run() {
      this.listener.owner.themeGallery.refreshItems();
      this.listener.owner.themeGallery.setSelection(this.listener.owner.themeIndex);
   }
}
