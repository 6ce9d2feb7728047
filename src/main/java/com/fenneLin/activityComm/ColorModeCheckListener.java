/*
 * Switches which color the ColorPicker edits: when the text-color radio is checked, the preview
 * and channel fields show textColor, and for any other checked id they show backgroundColor.
 */
package com.fenneLin.activityComm;

import android.widget.RadioGroup;

final class ColorModeCheckListener implements RadioGroup.OnCheckedChangeListener {
   final ColorPicker picker;

   ColorModeCheckListener(ColorPicker picker) {
      this.picker = picker;
   }

   @Override
   public final void onCheckedChanged(RadioGroup group, int checkedId) {
      if(R.id.textcolor_radio == checkedId) {
         this.picker.colorView.setPreviewColor(this.picker.textColor);
         this.picker.updateColorFields(this.picker.textColor);
      } else {
         this.picker.colorView.setPreviewColor(this.picker.backgroundColor);
         this.picker.updateColorFields(this.picker.backgroundColor);
      }

   }
}
