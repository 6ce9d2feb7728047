/*
 * Runnable posted 50 ms after a theme-style radio button changes; it runs
 * ReaderThemePanel.syncThemeSelection on the owning panel.
 */
package com.fenneLin.activityComm;

final class ThemeRadioApplyTask implements Runnable {
   final ThemeStyleCheckListener listener;

   ThemeRadioApplyTask(ThemeStyleCheckListener listener) {
      this.listener = listener;
   }

   public final void run() {
      ReaderThemePanel.syncThemeSelection(this.listener.owner);
   }
}
