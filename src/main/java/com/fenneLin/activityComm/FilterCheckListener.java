/*
 * Saves the TTS filter switch in the reader config. Turning it on also opens the filter dialog and
 * stops TTS in the reader.
 */
package com.fenneLin.activityComm;

import android.widget.CompoundButton;

import com.fenneLin.config.Config;

final class FilterCheckListener implements CompoundButton.OnCheckedChangeListener {
   final TtsPlayerPanel panel;

   FilterCheckListener(TtsPlayerPanel panel) {
      super();
      this.panel = panel;
   }

   @Override
   public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      Config.ReaderSec.iTtsFilterEnable = isChecked;
      if (isChecked) {
         TtsPlayerPanel.showFilterDialog(panel, buttonView);
         panel.reader.stopTts();
      }
   }
}
