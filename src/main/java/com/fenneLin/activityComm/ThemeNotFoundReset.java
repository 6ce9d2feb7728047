/*
 * Posted 50 ms after the 不存在 entry is tapped; it refreshes the theme gallery and reselects the
 * entry at themeIndex.
 */
package com.fenneLin.activityComm;

final class ThemeNotFoundReset implements Runnable {
   final BgSelectListener listener;

   ThemeNotFoundReset(BgSelectListener listener) {
      this.listener = listener;
   }

   public final void run() {
      this.listener.owner.themeGallery.refreshItems();
      this.listener.owner.themeGallery.setSelection(this.listener.owner.themeIndex);
   }
}
