package com.fenneLin.activityComm;

import android.widget.CompoundButton;

import com.fenneLin.config.Config;

final class IdleQuitCheckListener implements CompoundButton.OnCheckedChangeListener {
   final ReaderBookmarkView panel;

   IdleQuitCheckListener(ReaderBookmarkView panel) {
      super();
      this.panel = panel;
   }

   /**
    * The setting is saved first. Only enabling idle quit stops the current TTS session.
    */
   @Override
   public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      Config.ReaderSec.iTtsIdleQuit = isChecked;
      if (isChecked) {
         ReaderBookmarkView.onIdleQuitChecked(panel, buttonView);
         panel.reader.stopTts();
      }
   }
}
