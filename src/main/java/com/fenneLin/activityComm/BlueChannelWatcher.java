/*
 * Keeps the blue channel field of ColorPicker within 0 to 255 and notifies the picker's handler.
 * Empty, negative or too large text is replaced by 0 or 255, and that setText runs this watcher
 * again with the valid value. A valid value posts message 1 while updatingFields is set and
 * message 0 otherwise, removing any pending copy first so rapid edits queue a single message.
 */
package com.fenneLin.activityComm;

import android.text.Editable;
import android.text.TextWatcher;

final class BlueChannelWatcher implements TextWatcher {
   final ColorPicker picker;

   BlueChannelWatcher(ColorPicker picker) {
      this.picker = picker;
   }

   @Override
   public final void afterTextChanged(Editable editable) {
      if(editable != null && editable.toString().length() > 0) {
         int value = Integer.parseInt(editable.toString());
         // keep the channel value inside 0..255
         if(value < 0) {
            this.picker.blueEdit.setText("0");
         } else if(value > 255) {
            this.picker.blueEdit.setText("255");
         } else if(this.picker.updatingFields) {
            this.picker.handler.removeMessages(1);
            this.picker.handler.sendEmptyMessage(1);
         } else {
            this.picker.handler.removeMessages(0);
            this.picker.handler.sendEmptyMessage(0);
         }
      } else {
         this.picker.blueEdit.setText("0");
      }

   }

   @Override
   public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
   }

   @Override
   public final void onTextChanged(CharSequence text, int start, int before, int count) {
   }
}
