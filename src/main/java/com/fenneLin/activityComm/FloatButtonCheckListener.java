/*
 * Shows or hides the floating TTS button as the box changes and saves the inverse as the hidden
 * flag, so checked means visible.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.CompoundButton;

import com.fenneLin.config.Config;

final class FloatButtonCheckListener implements CompoundButton.OnCheckedChangeListener {
   final TtsPlayerPanel panel;

   FloatButtonCheckListener(TtsPlayerPanel p) {
      super();
      panel = p;
   }

   @Override
   public final void onCheckedChanged(CompoundButton cb, boolean isChecked) {
      Config.ReaderSec.iTtsFloatBtnHide = !isChecked;
      if (isChecked)
         panel.floatButton.setVisibility(View.VISIBLE);
      else
         panel.floatButton.setVisibility(View.GONE);
   }
}
