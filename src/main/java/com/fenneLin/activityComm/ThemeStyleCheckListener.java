/*
 * Switches the current theme style when a radio button in the style group is checked. The button's
 * tag becomes Config.ReaderSec.iCurrThemeStyle, and its type is copied into iThemeStyleType. The
 * panel then applies the style, refreshes its parameter items and syncs the font selection
 * straight away, while the theme selection sync is posted to run 50 ms later.
 */
package com.fenneLin.activityComm;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fenneLin.config.Config;

final class ThemeStyleCheckListener implements RadioGroup.OnCheckedChangeListener {
   final ReaderThemePanel owner;

   ThemeStyleCheckListener(ReaderThemePanel owner) {
      this.owner = owner;
   }

   public final void onCheckedChanged(RadioGroup group, int checkedId) {
      RadioButton button = (RadioButton)group.findViewById(checkedId);
      // Every radio button's tag must be a Config.ThemeStyleItem, or this cast fails.
      Config.ThemeStyleItem style = (Config.ThemeStyleItem)button.getTag();
      Config.ReaderSec.iCurrThemeStyle = style;
      Config.ReaderSec.iThemeStyleType = Config.ReaderSec.iCurrThemeStyle.iType;
      this.owner.panelView.postDelayed(new ThemeRadioApplyTask(this), 50L);
      ReaderThemePanel.applyThemeStyle(this.owner);
      ReaderThemePanel.refreshParamItems(this.owner);
      ReaderThemePanel.syncFontSelection(this.owner);
   }
}
