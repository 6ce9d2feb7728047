/*
 * Copies the TTS panel's checkbox state straight into Config.ReaderSec.iTtsAutoStopWhenUnplug;
 * toggling it changes nothing else.
 */
package com.fenneLin.activityComm;

import android.widget.CompoundButton;

import com.fenneLin.config.Config;

final class UnplugCheckListener implements CompoundButton.OnCheckedChangeListener {
   final TtsPlayerPanel owner;

   UnplugCheckListener(TtsPlayerPanel owner) {
      this.owner = owner;
   }

   public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
      Config.ReaderSec.iTtsAutoStopWhenUnplug = isChecked;
   }
}
