/*
 * Applies the preset theme tapped in ColorPicker's theme list. The theme map gives a text color
 * and either a background color, when usebgcolor is true, or a background image name. These go to
 * the TextReader through applyThemeBackground, and the picker's textColor, backgroundColor and
 * hasBackground are updated to match.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.views.MyAdapterView;
import com.fenneLin.views.OnItemClickCallback;

import java.util.Map;

final class ThemeItemClickListener implements OnItemClickCallback {
   final ColorPicker picker;

   ThemeItemClickListener(ColorPicker picker) {
      this.picker = picker;
   }

   @Override
   public final void onItemClick(MyAdapterView<?> parent, View view, int position) {
      // The cast requires the entry returned by ActivityStack.peekSecond to be a TextReader.
      TextReader reader = (TextReader)ActivityStack.getInstance().peekSecond();
      Map theme = (Map)this.picker.themes.get(position);
      int textColor = ((Integer)theme.get("textcolor")).intValue();
      boolean useBgColor = ((Boolean)theme.get("usebgcolor")).booleanValue();
      String bgImage = null;
      int bgColor = 0;
      if(useBgColor) {
         bgColor = ((Integer)theme.get("bgcolor")).intValue();
         this.picker.backgroundColor = bgColor;
         this.picker.hasBackground = true;
      } else {
         // For an image theme, bgColor stays 0 and the picker's backgroundColor is left as it was.
         bgImage = theme.get("bgimage").toString();
         this.picker.hasBackground = false;
      }

      this.picker.textColor = textColor;
      reader.applyThemeBackground(useBgColor, textColor, bgColor, bgImage);
      // Checking a different button fires the group's checked-change event, but an already checked
      // button fires none, so in that case the fields and preview are refreshed here directly.
      if(this.picker.modeGroup.getCheckedRadioButtonId() != R.id.textcolor_radio) {
         this.picker.modeGroup.check(R.id.textcolor_radio);
      } else {
         this.picker.updateColorFields(this.picker.textColor);
         this.picker.colorView.setPreviewColor(this.picker.textColor);
      }

   }
}
