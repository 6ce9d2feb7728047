/*
 * Stores the default TTS engine choice in the reader config. Checking the box maps panel mode 0, 1
 * or 2 to 2, 3 or 4, and unchecking sets 1. A checked box with any other mode leaves the value
 * unchanged.
 */
package com.fenneLin.activityComm;

import android.widget.CompoundButton;

import com.fenneLin.config.Config;

final class DefaultEngineCheckListener implements CompoundButton.OnCheckedChangeListener {
   final TtsPlayerPanel panel;

   DefaultEngineCheckListener(TtsPlayerPanel p) {
      super();
      panel = p;
   }

   @Override
   public final void onCheckedChanged(CompoundButton cb, boolean isChecked) {
      if (isChecked) {
         if (panel.mode == 0) {
            Config.ReaderSec.iDefTts = 2;
         } else if (panel.mode == 2) {
            Config.ReaderSec.iDefTts = 4;
         } else if (panel.mode == 1) {
            Config.ReaderSec.iDefTts = 3;
         }
      } else
         Config.ReaderSec.iDefTts = 1;
   }
}
