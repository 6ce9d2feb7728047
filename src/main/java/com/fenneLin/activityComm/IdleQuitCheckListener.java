/*
 * Saves the TTS idle-quit switch in the reader config. Turning it on also opens the idle exit
 * dialog and stops TTS in the reader.
 */
package com.fenneLin.activityComm;

import android.widget.CompoundButton;

import com.fenneLin.config.Config;

final class IdleQuitCheckListener implements CompoundButton.OnCheckedChangeListener {
   final TtsPlayerPanel panel;

   IdleQuitCheckListener(TtsPlayerPanel panel) {
      super();
      this.panel = panel;
   }

   @Override
   public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      Config.ReaderSec.iTtsIdleQuit = isChecked;
      if (isChecked) {
         TtsPlayerPanel.showIdleExitDialog(panel, buttonView);
         panel.reader.stopTts();
      }
   }
}
