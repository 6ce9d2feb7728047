/*
 * Applies a tapped theme gallery entry to the reader. Tapping a different entry copies its colours
 * or image path into both Config.ReaderSec.iCurrThemeStyle and the matching day or night reader
 * settings, pushes them to the page view and redraws. The night and day branches mirror each other
 * field for field. Entries named 不存在 or flagged invalid are refused, and the gallery is reset to
 * themeIndex after 50 ms. The last day-mode entry opens ExtraReader, and tapping the selected
 * entry again within a custom range opens ColorPicker.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.fenneLin.config.Config;
import com.fenneLin.views.MyAdapterView;
import com.fenneLin.views.OnItemClickCallback;

import java.util.Map;

final class BgSelectListener implements OnItemClickCallback {
   final ReaderThemePanel owner;

   BgSelectListener(ReaderThemePanel owner) {
      this.owner = owner;
   }

   public final void onItemClick(MyAdapterView<?> adapterView, View itemView, int position) {
      // in day mode the last entry opens the page for getting more themes
      if(!Config.ReaderSec.iNightmode && position == this.owner.themeList.size() - 1) {
         Intent intent = new Intent(this.owner.reader, ExtraReader.class);
         // This listener passes 3 under default_intent_key, while FontSelectListener passes 2 from
         // its last entry.
         intent.putExtra("default_intent_key", 3);
         this.owner.reader.startActivity(intent);
         // The posted task calls hideAutoReadPanel on the reader 500 ms after the activity is
         // started.
         this.owner.reader.uiHandler2.postDelayed(new ThemeAddDelayedRefresh(this), 500L);
      } else {
         Map item;
         String name;
         // Tapping the entry already at themeIndex skips reapplying and goes to the edit branch
         // below.
         if(this.owner.themeIndex != position) {
            item = (Map)this.owner.themeList.get(position);
            name = (String)item.get("name");
            if(name.equalsIgnoreCase("不存在")) {
               // The reset runs 50 ms later, after this click handler has returned, and puts the
               // gallery selection back on themeIndex.
               this.owner.reader.uiHandler2.postDelayed(new ThemeNotFoundReset(this), 50L);
            } else {
               Boolean invalid = (Boolean)item.get("invalid");
               // The invalid flag is set by BgListAdapter.getView, so an entry that has never been
               // drawn has no flag and counts as valid.
               if(invalid != null && invalid.booleanValue()) {
                  this.owner.reader.uiHandler2.postDelayed(new ThemeInvalidReset(this), 50L);
                  Toast.makeText(this.owner.reader, "无法使用无效主题", Toast.LENGTH_SHORT).show();
               } else {
                  Config.ThemeStyleItem style;
                  // Night mode writes only the iNight fields of the style, leaving its day fields
                  // as they were; the day branch does the reverse.
                  if(Config.ReaderSec.iNightmode) {
                     Config.ReaderSec.iCurrThemeStyle.iNightReadBg = name;
                     Config.ThemeStyleItem current = Config.ReaderSec.iCurrThemeStyle;
                     boolean useImage;
                     if(((Boolean)item.get("usebgcolor")).booleanValue()) {
                        useImage = false;
                     } else {
                        useImage = true;
                     }

                     current.iNightUseImgbg = useImage;
                     // The flag is written to both the style and ReaderSec, because the redraw
                     // step below reads the ReaderSec copy.
                     Config.ReaderSec.iNightUseImgBg = useImage;
                     if(useImage) {
                        style = Config.ReaderSec.iCurrThemeStyle;
                        String path = item.get("bgimage").toString();
                        Config.ReaderSec.iNightReadBgImgPath = path;
                        style.iNightImgbgPath = path;
                     } else {
                        style = Config.ReaderSec.iCurrThemeStyle;
                        Integer bgColor = (Integer)item.get("bgcolor");
                        style.iNightBgColor = bgColor.intValue();
                        Config.ReaderSec.iNightBgColor = bgColor.intValue();
                     }

                     style = Config.ReaderSec.iCurrThemeStyle;
                     Integer textColor = (Integer)item.get("textcolor");
                     style.iNightTextColor = textColor.intValue();
                     Config.ReaderSec.iNightTextColor = textColor.intValue();
                     // Image themes go through applyReadBackground, with true for night, while
                     // colour themes set the page colour directly.
                     if(Config.ReaderSec.iNightUseImgBg) {
                        this.owner.reader.applyReadBackground(true);
                     } else {
                        this.owner.reader.pageView.setPageBackgroundColor(Config.ReaderSec.iNightBgColor);
                     }

                     this.owner.reader.pageView.setTextColor(Config.ReaderSec.iNightTextColor);
                  } else {
                     Config.ReaderSec.iCurrThemeStyle.iReadBg = name;
                     Config.ThemeStyleItem current = Config.ReaderSec.iCurrThemeStyle;
                     boolean useImage;
                     if(((Boolean)item.get("usebgcolor")).booleanValue()) {
                        useImage = false;
                     } else {
                        useImage = true;
                     }

                     current.iUseImgbg = useImage;
                     Config.ReaderSec.iUseImgBg = useImage;
                     if(useImage) {
                        style = Config.ReaderSec.iCurrThemeStyle;
                        String path = item.get("bgimage").toString();
                        Config.ReaderSec.iReadBgImgPath = path;
                        style.iImgbgPath = path;
                     } else {
                        style = Config.ReaderSec.iCurrThemeStyle;
                        Integer bgColor = (Integer)item.get("bgcolor");
                        style.iBgColor = bgColor.intValue();
                        Config.ReaderSec.iBgColor = bgColor.intValue();
                     }

                     style = Config.ReaderSec.iCurrThemeStyle;
                     Integer textColor = (Integer)item.get("textcolor");
                     style.iTextColor = textColor.intValue();
                     Config.ReaderSec.iTextColor = textColor.intValue();
                     if(Config.ReaderSec.iUseImgBg) {
                        this.owner.reader.applyReadBackground(false);
                     } else {
                        this.owner.reader.pageView.setPageBackgroundColor(Config.ReaderSec.iBgColor);
                     }

                     this.owner.reader.pageView.setTextColor(Config.ReaderSec.iTextColor);
                  }

                  // themeIndex changes only after a successful apply, so a refused entry leaves
                  // the selection on the theme in use.
                  this.owner.reader.pageView.redrawCurrent();
                  this.owner.themeIndex = position;
               }
            }
         } else {
            // Re-tapping the custom theme in use opens the colour picker to edit it (in night mode
            // the last two entries, in day mode the three before the last); the panel closes
            // after 500 ms.
            if(Config.ReaderSec.iNightmode) {
               // For example, with 10 entries in night mode, positions 8 and 9 open the picker and
               // any other repeat tap does nothing.
               if(position >= this.owner.themeList.size() - 2 && position <= this.owner.themeList.size() - 1) {
                  this.owner.reader.startActivity(new Intent(this.owner.reader, ColorPicker.class));
                  this.owner.reader.uiHandler2.postDelayed(new ThemeNightDelayedRefresh(this), 500L);
                  return;
               }

               return;
            }

            // With 10 entries in day mode, positions 6 to 8 qualify; position 9 is the ExtraReader
            // entry handled at the top.
            if(position >= this.owner.themeList.size() - 4 && position <= this.owner.themeList.size() - 2) {
               this.owner.reader.startActivity(new Intent(this.owner.reader, ColorPicker.class));
               this.owner.reader.uiHandler2.postDelayed(new ThemeDayDelayedRefresh(this), 500L);
               return;
            }
         }
      }

   }
}
