/*
 * Builds and drives the reader's theme settings panel: a bottom-aligned view holding a radio group
 * of theme style types and three galleries for background themes, fonts and layout parameters.
 * Setup fills themeList, fontList and paramItems from Config and marks the entries that match
 * Config.ReaderSec.iCurrThemeStyle. The static helpers take the panel and either push the current
 * style into the flat Config.ReaderSec fields and the reader's pageView (applyThemeStyle), or
 * re-select and refresh gallery entries after the style has changed. All of them read and write
 * shared static Config state, and they depend on lists that were built for the current night or
 * day mode.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.fenneLin.config.Config;
import com.fenneLin.util.PathHelper;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.StorageDisplay;
import com.fenneLin.views.MyGallery;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class ReaderThemePanel {
   private Context context;
   View panelView;
   RadioGroup themeRadioGroup;
   MyGallery themeGallery;
   MyGallery fontGallery;
   MyGallery sizeGallery;
   /**
    * Theme entries read through the keys name, usebgcolor, bgcolor, bgimage and textcolor; in
    * night mode it holds at most three entries, and in day mode it holds the full list minus the
    * three entries just before the last one.
    */
   List<Map<String, Object>> themeList;
   /**
    * Font entries keyed by name, path and type; once setupFontGallery has run, the last entry is
    * the download item whose path is "1".
    */
   List<Map<String, Object>> fontList;
   /**
    * Position in themeList of the entry matching the current style; setup leaves it at 0 when
    * nothing matched.
    */
   int themeIndex;
   /**
    * Position in fontList of the name matching iReadFont ignoring case; it is 0 when setup found
    * no match or after a font file fails to load.
    */
   int fontIndex;
   private RelativeLayout container;
   final TextReader reader;
   /**
    * Seven name/value rows shown in sizeGallery, in the fixed order text size, word space, line
    * space, paragraph space, top, bottom and left padding; refreshParamItems rebuilds them in the
    * same order.
    */
   List<Map<String, Object>> paramItems;

   /**
    * When Config.ReaderSec.iThemeStyleItems is null or empty, only reader is set, and every view,
    * list and the container stay null; removePanel and the static helpers below dereference them.
    */
   public ReaderThemePanel(TextReader textReader, Context context, RelativeLayout container) {
      this.reader = textReader;
      if(Config.ReaderSec.iThemeStyleItems != null && Config.ReaderSec.iThemeStyleItems.size() > 0) {
         this.context = context;
         this.container = container;
         // The view is inflated with a null root, so the layout params built below alone decide
         // its size and placement in the container.
         this.panelView = textReader.getLayoutInflater().inflate(R.layout.theme_settingpanel, (ViewGroup)null);
         RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
         // 12 is RelativeLayout.ALIGN_PARENT_BOTTOM, which pins the full-width, wrap-height panel
         // to the bottom of the container.
         params.addRule(12);
         this.container.addView(this.panelView, params);
         // Night mode swaps the panel background and restyles the theme_line1 and theme_line2
         // views through SkinManager; day mode only sets the other background resource.
         if(Config.ReaderSec.iNightmode) {
            this.panelView.setBackgroundResource(2130837976);
            this.panelView.findViewById(R.id.theme_line1).setBackgroundDrawable(SkinManager.getInstance().getDrawable(17));
            this.panelView.findViewById(R.id.theme_line2).setBackgroundDrawable(SkinManager.getInstance().getDrawable(17));
         } else {
            this.panelView.setBackgroundResource(2130837975);
         }

         this.themeRadioGroup = (RadioGroup)this.panelView.findViewById(R.id.column_rg);
         this.themeGallery = (MyGallery)this.panelView.findViewById(R.id.readbg_listview);
         this.fontGallery = (MyGallery)this.panelView.findViewById(R.id.font_listview);
         this.sizeGallery = (MyGallery)this.panelView.findViewById(R.id.space_listview);
         Iterator styleIterator = Config.ReaderSec.iThemeStyleItems.iterator();

         // These nested loops run only once: the inner loop drains the iterator, the listener and
         // gallery setup follows, and the two breaks leave the outer loops.
         while(true) {
            while(true) {
               while(styleIterator.hasNext()) {
                  Config.ThemeStyleItem styleItem = (Config.ThemeStyleItem)styleIterator.next();
                  int buttonId;
                  // Style item types 0 to 3 map to the four column radio buttons; any other type
                  // gets -1 and is not attached to the group.
                  switch(styleItem.iType) {
                  case 0:
                     buttonId = R.id.column_one;
                     break;
                  case 1:
                     buttonId = R.id.column_two;
                     break;
                  case 2:
                     buttonId = R.id.column_three;
                     break;
                  case 3:
                     buttonId = R.id.column_four;
                     break;
                  default:
                     buttonId = -1;
                  }

                  if(buttonId != -1) {
                     // The button's tag carries its style item, so code handling a check change
                     // can read the chosen style straight from the view.
                     this.themeRadioGroup.findViewById(buttonId).setTag(styleItem);
                     // The button whose type equals the saved iThemeStyleType starts checked; if
                     // no item matches, no button is checked here.
                     if(styleItem.iType == Config.ReaderSec.iThemeStyleType) {
                        this.themeRadioGroup.check(buttonId);
                     }
                  }
               }

               // The listener is attached after the initial check, so that check call does not
               // fire it.
               this.themeRadioGroup.setOnCheckedChangeListener(new ThemeStyleCheckListener(this));
               ((ImageView)this.panelView.findViewById(R.id.space_setting_btn)).setOnClickListener(new ThemeSettingsClickListener(this));
               // The theme and font galleries are filled before the size gallery, and each setup
               // method does nothing when its gallery view is missing from the layout.
               this.setupThemeGallery();
               this.setupFontGallery();
               if(this.sizeGallery != null) {
                  this.paramItems = new ArrayList();
                  Map<String, Object> item = new HashMap();
                  item.put("name", "字号");
                  item.put("value", Config.ReaderSec.iCurrThemeStyle.iTextSize);
                  this.paramItems.add(item);
                  item = new HashMap();
                  item.put("name", "字间距");
                  item.put("value", Config.ReaderSec.iCurrThemeStyle.iWordSpace);
                  this.paramItems.add(item);
                  item = new HashMap();
                  item.put("name", "行间距");
                  item.put("value", Config.ReaderSec.iCurrThemeStyle.iLineSpace);
                  this.paramItems.add(item);
                  item = new HashMap();
                  item.put("name", "段间距");
                  // Paragraph space is shown as iParaSpaceRate in tenths times the line space:
                  // rate 15 with line space 20 gives (int)(1.5 * 20) = 30, and rate 7 with line
                  // space 9 gives 6.3, which truncates to 6.
                  item.put("value", (int)(Config.ReaderSec.iCurrThemeStyle.iParaSpaceRate / 10.0F * Config.ReaderSec.iCurrThemeStyle.iLineSpace));
                  this.paramItems.add(item);
                  item = new HashMap();
                  item.put("name", "上边距");
                  item.put("value", Config.ReaderSec.iCurrThemeStyle.iTopPadding);
                  this.paramItems.add(item);
                  item = new HashMap();
                  item.put("name", "下边距");
                  item.put("value", Config.ReaderSec.iCurrThemeStyle.iBottomPadding);
                  this.paramItems.add(item);
                  item = new HashMap();
                  item.put("name", "左右边距");
                  item.put("value", Config.ReaderSec.iCurrThemeStyle.iLeftPadding);
                  this.paramItems.add(item);
                  SizeListAdapter infoAdapter = new SizeListAdapter(this, this.context, this.paramItems);
                  this.sizeGallery.setAdapter(infoAdapter);
               }
               break;
            }
            break;
         }
      }

   }

   /**
    * Detaches the panel view and drops the view and container references; the galleries and lists
    * are left as they are.
    */
   public final void removePanel() {
      this.container.removeView(this.panelView);
      this.panelView = null;
      this.container = null;
   }

   /**
    * Rebuilds themeList from Config.GetReadThemes and picks themeIndex by matching each entry
    * against the day or night fields of iCurrThemeStyle; the first full match wins, and 0 is kept
    * when none matches.
    */
   private void setupThemeGallery() {
      if(this.themeGallery != null) {
         int index;
         if(Config.ReaderSec.iNightmode) {
            this.themeIndex = 0;
            this.themeList = Config.GetReadThemes();
            // Night mode drops the last theme, then removes from the front until at most three
            // remain: from eight themes (indices 0 to 7) it keeps those at 4, 5 and 6.
            this.themeList.remove(this.themeList.size() - 1);

            while(this.themeList.size() > 3) {
               this.themeList.remove(0);
            }

            for(index = 0; index < this.themeList.size(); ++index) {
               Map theme = (Map)this.themeList.get(index);
               String name = (String)theme.get("name");
               // A match needs usebgcolor to be the opposite of iNightUseImgbg and the name to
               // equal iNightReadBg ignoring case; an image theme must then also share the image
               // path, a colour theme the background colour, and either kind must have an equal
               // text colour.
               if(Boolean.valueOf(!((Boolean)theme.get("usebgcolor")).booleanValue()).booleanValue() == Config.ReaderSec.iCurrThemeStyle.iNightUseImgbg && Config.ReaderSec.iCurrThemeStyle.iNightReadBg.equalsIgnoreCase(name)) {
                  if(Config.ReaderSec.iCurrThemeStyle.iNightUseImgbg) {
                     name = (String)theme.get("bgimage");
                     if(!Config.ReaderSec.iCurrThemeStyle.iNightImgbgPath.equalsIgnoreCase(name)) {
                        continue;
                     }
                  } else if(((Integer)theme.get("bgcolor")).intValue() != Config.ReaderSec.iCurrThemeStyle.iNightBgColor) {
                     continue;
                  }

                  if(((Integer)theme.get("textcolor")).intValue() == Config.ReaderSec.iCurrThemeStyle.iNightTextColor) {
                     this.themeIndex = index;
                     break;
                  }
               }
            }
         } else {
            this.themeIndex = 0;
            this.themeList = Config.GetReadThemes();
            // Day mode removes the entry at size-2 three times, dropping the three themes just
            // before the last one: from eight themes (0 to 7) it keeps 0, 1, 2, 3 and 7. The list
            // needs at least four entries, otherwise a removal index turns negative.
            this.themeList.remove(this.themeList.size() - 2);
            this.themeList.remove(this.themeList.size() - 2);
            this.themeList.remove(this.themeList.size() - 2);

            for(index = 0; index < this.themeList.size(); ++index) {
               Map theme = (Map)this.themeList.get(index);
               String name = (String)theme.get("name");
               // This uses the same match rule as the night branch, checked against the day fields
               // iUseImgbg, iReadBg, iImgbgPath, iBgColor and iTextColor.
               if(Boolean.valueOf(!((Boolean)theme.get("usebgcolor")).booleanValue()).booleanValue() == Config.ReaderSec.iCurrThemeStyle.iUseImgbg && Config.ReaderSec.iCurrThemeStyle.iReadBg.equalsIgnoreCase(name)) {
                  if(Config.ReaderSec.iCurrThemeStyle.iUseImgbg) {
                     name = (String)theme.get("bgimage");
                     if(!Config.ReaderSec.iCurrThemeStyle.iImgbgPath.equalsIgnoreCase(name)) {
                        continue;
                     }
                  } else if(((Integer)theme.get("bgcolor")).intValue() != Config.ReaderSec.iCurrThemeStyle.iBgColor) {
                     continue;
                  }

                  if(((Integer)theme.get("textcolor")).intValue() == Config.ReaderSec.iCurrThemeStyle.iTextColor) {
                     this.themeIndex = index;
                     break;
                  }
               }
            }
         }

         // The adapter receives this exact themeList, so an index into the list is also a gallery
         // position; the long-click callback gets the adapter as well.
         BgListAdapter themeAdapter = new BgListAdapter(this, this.context, this.themeList);
         this.themeGallery.setAdapter(themeAdapter);
         this.themeGallery.setOnItemClickCallback(new BgSelectListener(this));
         this.themeGallery.setOnItemLongClickCallback(new BgScrollListener(this, themeAdapter));
         // Selection is set last, after the adapter is in place, so the index points into loaded
         // entries.
         this.themeGallery.setSelection(this.themeIndex);
      }

   }

   /**
    * Copies iCurrThemeStyle into the flat Config.ReaderSec fields and applies them to the reader's
    * pageView, using mode-specific fields for colours, background and shadow and shared fields for
    * font and spacing. The panel's themeList must have been built for the current mode, because
    * custom theme slots are found by their distance from the end of that list.
    */
   static void applyThemeStyle(ReaderThemePanel panel) {
      // The current line offset is saved before any layout change and restored by seekToOffset at
      // the end, so the reader stays at the same text after size, spacing or font changes.
      panel.reader.chapterIndex2 = panel.reader.pageView.getCurrentLineOffset();
      if(Config.ReaderSec.iNightmode) {
         Map<String, Object> customTheme;
         // In night mode the two custom slots are the last two entries of themeList: the name 自定义1
         // picks size-2 and 自定义2 picks size-1, so with three entries these are indices 1 and 2.
         if(Config.ReaderSec.iCurrThemeStyle.iNightReadBg.equalsIgnoreCase("自定义1")) {
            customTheme = panel.themeList.get(panel.themeList.size() - 2);
         } else if(Config.ReaderSec.iCurrThemeStyle.iNightReadBg.equalsIgnoreCase("自定义2")) {
            customTheme = panel.themeList.get(panel.themeList.size() - 1);
         } else {
            customTheme = null;
         }

         // A custom theme's stored values overwrite the style; only one of the image path and the
         // background colour is written, chosen by the entry's usebgcolor.
         if(customTheme != null) {
            Config.ReaderSec.iCurrThemeStyle.iNightUseImgbg = !(Boolean)customTheme.get("usebgcolor");
            Config.ReaderSec.iCurrThemeStyle.iNightTextColor = (Integer)customTheme.get("textcolor");
            if(Config.ReaderSec.iCurrThemeStyle.iNightUseImgbg) {
               Config.ReaderSec.iCurrThemeStyle.iNightImgbgPath = (String)customTheme.get("bgimage");
            } else {
               Config.ReaderSec.iCurrThemeStyle.iNightBgColor = (Integer)customTheme.get("bgcolor");
            }
         }

         // Night values go into the night globals, but the shadow settings share one set of
         // globals with day mode, so whichever mode was applied last decides them.
         Config.ReaderSec.iNightTextColor = Config.ReaderSec.iCurrThemeStyle.iNightTextColor;
         Config.ReaderSec.iNightUseImgBg = Config.ReaderSec.iCurrThemeStyle.iNightUseImgbg;
         Config.ReaderSec.iNightReadBgImgPath = Config.ReaderSec.iCurrThemeStyle.iNightImgbgPath;
         Config.ReaderSec.iNightBgColor = Config.ReaderSec.iCurrThemeStyle.iNightBgColor;
         Config.ReaderSec.iFontShadow = Config.ReaderSec.iCurrThemeStyle.iNightFontShadow;
         Config.ReaderSec.iFontShadowColor = Config.ReaderSec.iCurrThemeStyle.iNightFontShadowColor;
         Config.ReaderSec.iFontShadowXOffset = Config.ReaderSec.iCurrThemeStyle.iNightFontShadowXOffset;
         Config.ReaderSec.iFontShadowYOffset = Config.ReaderSec.iCurrThemeStyle.iNightFontShadowYOffset;
         Config.ReaderSec.iFontShadowRadius = Config.ReaderSec.iCurrThemeStyle.iNightFontShadowRadius;
      } else {
         Map<String, Object> customTheme;
         if(Config.ReaderSec.iCurrThemeStyle.iReadBg.equalsIgnoreCase("自定义1")) {
            // Day mode keeps the last theme entry, so 自定义1, 自定义2 and 自定义3 sit at size-4, size-3
            // and size-2: with five entries these are indices 1, 2 and 3.
            customTheme = panel.themeList.get(panel.themeList.size() - 4);
         } else if(Config.ReaderSec.iCurrThemeStyle.iReadBg.equalsIgnoreCase("自定义2")) {
            customTheme = panel.themeList.get(panel.themeList.size() - 3);
         } else if(Config.ReaderSec.iCurrThemeStyle.iReadBg.equalsIgnoreCase("自定义3")) {
            customTheme = panel.themeList.get(panel.themeList.size() - 2);
         } else {
            customTheme = null;
         }

         if(customTheme != null) {
            Config.ReaderSec.iCurrThemeStyle.iUseImgbg = !(Boolean)customTheme.get("usebgcolor");
            Config.ReaderSec.iCurrThemeStyle.iTextColor = (Integer)customTheme.get("textcolor");
            if(Config.ReaderSec.iCurrThemeStyle.iUseImgbg) {
               Config.ReaderSec.iCurrThemeStyle.iImgbgPath = (String)customTheme.get("bgimage");
            } else {
               Config.ReaderSec.iCurrThemeStyle.iBgColor = (Integer)customTheme.get("bgcolor");
            }
         }

         Config.ReaderSec.iTextColor = Config.ReaderSec.iCurrThemeStyle.iTextColor;
         Config.ReaderSec.iUseImgBg = Config.ReaderSec.iCurrThemeStyle.iUseImgbg;
         Config.ReaderSec.iReadBgImgPath = Config.ReaderSec.iCurrThemeStyle.iImgbgPath;
         Config.ReaderSec.iBgColor = Config.ReaderSec.iCurrThemeStyle.iBgColor;
         Config.ReaderSec.iFontShadow = Config.ReaderSec.iCurrThemeStyle.iFontShadow;
         Config.ReaderSec.iFontShadowColor = Config.ReaderSec.iCurrThemeStyle.iFontShadowColor;
         Config.ReaderSec.iFontShadowXOffset = Config.ReaderSec.iCurrThemeStyle.iFontShadowXOffset;
         Config.ReaderSec.iFontShadowYOffset = Config.ReaderSec.iCurrThemeStyle.iFontShadowYOffset;
         Config.ReaderSec.iFontShadowRadius = Config.ReaderSec.iCurrThemeStyle.iFontShadowRadius;
      }

      // Font, size, spacing and padding values are shared by both modes and are copied whatever
      // the mode.
      Config.ReaderSec.iFontName = Config.ReaderSec.iCurrThemeStyle.iFontPath;
      Config.ReaderSec.iFontHeight = Config.ReaderSec.iCurrThemeStyle.iTextSize;
      Config.ReaderSec.iReadInfoFontHeight = Config.ReaderSec.iCurrThemeStyle.iReadInfoTextSize;
      Config.ReaderSec.iHorizontalMargin = Config.ReaderSec.iCurrThemeStyle.iLeftPadding;
      Config.ReaderSec.iLineSpace = Config.ReaderSec.iCurrThemeStyle.iLineSpace;
      Config.ReaderSec.iParaSpaceRate = Config.ReaderSec.iCurrThemeStyle.iParaSpaceRate;
      Config.ReaderSec.iPageTopMargin = Config.ReaderSec.iCurrThemeStyle.iTopPadding;
      Config.ReaderSec.iPageBottomMargin = Config.ReaderSec.iCurrThemeStyle.iBottomPadding;
      Config.ReaderSec.iCharDistance = Config.ReaderSec.iCurrThemeStyle.iWordSpace;
      Config.ReaderSec.iFontunderline = Config.ReaderSec.iCurrThemeStyle.iUnderLine;
      Config.ReaderSec.iFontScaleX = Config.ReaderSec.iCurrThemeStyle.iFontScalex;
      Config.ReaderSec.iFontBold = Config.ReaderSec.iCurrThemeStyle.iFontBold;
      Config.ReaderSec.iFontAntiAlias = Config.ReaderSec.iCurrThemeStyle.iFontSmooth;
      // Scale is stored in percent, so an iFontScaleX of 120 becomes a factor of 1.2.
      panel.reader.pageView.setTextScale(Config.ReaderSec.iFontScaleX / 100.0F, false);
      // Day mode uses the day background and text colour; an image background goes through
      // applyReadBackground with false, and a colour background goes straight to the page view.
      if(!Config.ReaderSec.iNightmode) {
         if(Config.ReaderSec.iUseImgBg) {
            panel.reader.applyReadBackground(false);
         } else {
            panel.reader.pageView.setPageBackgroundColor(Config.ReaderSec.iBgColor);
         }
         panel.reader.pageView.setTextColor(Config.ReaderSec.iTextColor);
      } else {
         if(Config.ReaderSec.iNightUseImgBg) {
            panel.reader.applyReadBackground(true);
         } else {
            panel.reader.pageView.setPageBackgroundColor(Config.ReaderSec.iNightBgColor);
         }
         panel.reader.pageView.setTextColor(Config.ReaderSec.iNightTextColor);
      }

      // A null or empty iFontName loads the default typeface through setFontFile(null, true).
      if(Config.ReaderSec.iFontName != null && Config.ReaderSec.iFontName.length() > 0) {
         // fall back to the default font when the configured one cannot be loaded
         if(!panel.reader.pageView.setFontFile(Config.ReaderSec.iFontName, true)) {
            // On failure the first font entry is selected and the font path and name are reset in
            // both the globals and the style, so the style no longer names the file that failed;
            // fontGallery must exist at this point.
            panel.fontIndex = 0;
            panel.fontGallery.refreshItems();
            panel.fontGallery.setSelection(0);
            Config.ReaderSec.iFontName = "";
            Config.ReaderSec.iCurrThemeStyle.iFontPath = "";
            Config.ReaderSec.iCurrThemeStyle.iReadFont = "默认字体";
         }
      } else {
         panel.reader.pageView.setFontFile(null, true);
      }

      // Paragraph spacing is passed as a factor in tenths, so an iParaSpaceRate of 15 gives 1.5.
      panel.reader.pageView.setLineHeight(Config.ReaderSec.iLineSpace);
      panel.reader.pageView.setLineSpacing(Config.ReaderSec.iParaSpaceRate / 10.0F, false);
      panel.reader.pageView.setTopPadding(Config.ReaderSec.iPageTopMargin, false);
      panel.reader.pageView.setBottomPadding(Config.ReaderSec.iPageBottomMargin, false);
      panel.reader.pageView.setPageMode(Config.ReaderSec.iFontunderline);
      panel.reader.pageView.setTextShadow(Config.ReaderSec.iFontShadow, Config.ReaderSec.iFontShadowColor);
      panel.reader.pageView.setFakeBold(Config.ReaderSec.iFontBold);
      panel.reader.pageView.setAntiAlias(Config.ReaderSec.iFontAntiAlias);
      // setFontSize takes iReadInfoFontHeight and setFontMetrics takes iFontHeight; these are
      // separate values copied from iReadInfoTextSize and iTextSize.
      panel.reader.pageView.setFontSize(Config.ReaderSec.iReadInfoFontHeight, false);
      panel.reader.pageView.setFontMetrics(Config.ReaderSec.iFontHeight);
      // The seek has to come after every layout setter so the saved offset is looked up under the
      // new settings; redrawCurrent then paints the result.
      panel.reader.pageView.seekToOffset(panel.reader.chapterIndex2);
      panel.reader.pageView.redrawCurrent();
   }

   /**
    * Builds fontList from the saved font entries, the font files found on storage and a final
    * download entry, then selects the entry named by iReadFont.
    */
   private void setupFontGallery() {
      if(this.fontGallery != null) {
         this.fontList = Config.GetReadTtfs();

         // drop saved fonts whose files no longer exist
         for(int index = this.fontList.size() - 1; index >= 0; --index) {
            String path = (String)((Map)this.fontList.get(index)).get("path");
            // Paths of length 0 or 1 are not checked against the file system, so short placeholder
            // paths such as "1" are kept.
            if(path.length() > 1 && !new File(path).exists()) {
               this.fontList.remove(index);
               Config.DeleteReadTtfs(index);
            }
         }

         // Font files are looked up in iBook/fonts/ under StorageDisplay.storagePath; File.list
         // returns null on an I/O error, and that case is checked below.
         String fontDir = StorageDisplay.storagePath + "/iBook/fonts/";
         File fontDirFile = new File(fontDir);
         if(fontDirFile.exists()) {
            String[] fileNames = fontDirFile.list(new FontFileFilter(this));
            if(fileNames != null) {
               for(int index = 0; index < fileNames.length; ++index) {
                  // Names are compared without their extension and case-sensitively, so a file
                  // whose stripped name already appears in fontList is not added twice; new files
                  // get type 1.
                  String fontName = PathHelper.stripExtension(fileNames[index]);
                  boolean found = false;
                  Iterator<Map<String, Object>> iterator = this.fontList.iterator();

                  while(iterator.hasNext()) {
                     if(fontName.equals(iterator.next().get("name"))) {
                        found = true;
                        break;
                     }
                  }

                  if(!found) {
                     HashMap<String, Object> fontItem = new HashMap();
                     fontItem.put("name", fontName);
                     fontItem.put("path", fontDir + fileNames[index]);
                     fontItem.put("type", Integer.valueOf(1));
                     this.fontList.add(fontItem);
                  }
               }
            }
         }

         // The download entry is appended after every real font, with path "1" and type 0, which
         // keeps it last in fontList.
         HashMap<String, Object> downloadItem = new HashMap();
         downloadItem.put("name", "下载字体");
         downloadItem.put("path", "1");
         downloadItem.put("type", Integer.valueOf(0));
         this.fontList.add(downloadItem);
         this.fontIndex = 0;

         // iReadFont is matched ignoring case; the first hit sets fontIndex, otherwise it stays 0.
         for(int index = 0; index < this.fontList.size(); ++index) {
            String name = (String)((Map)this.fontList.get(index)).get("name");
            if(Config.ReaderSec.iCurrThemeStyle.iReadFont.equalsIgnoreCase(name)) {
               this.fontIndex = index;
               break;
            }
         }

         FontListAdapter fontAdapter = new FontListAdapter(this, this.context, this.fontList);
         this.fontGallery.setAdapter(fontAdapter);
         this.fontGallery.setOnItemClickCallback(new FontSelectListener(this));
         this.fontGallery.setOnItemLongClickCallback(new FontScrollListener(this, fontAdapter));
         this.fontGallery.setSelection(this.fontIndex);
      }

   }

   /**
    * Re-selects the theme gallery entry matching the current style. The night branch uses the full
    * match rule of setupThemeGallery and returns from inside the loop or right after it, so in
    * night mode only themeIndex changes and the gallery is neither refreshed nor reselected.
    */
   static void syncThemeSelection(ReaderThemePanel panel) {
      if(Config.ReaderSec.iNightmode) {
         for(int index = 0; index < panel.themeList.size(); ++index) {
            Map<String, Object> theme = panel.themeList.get(index);
            String name = (String)theme.get("name");
            if(Boolean.valueOf(!((Boolean)theme.get("usebgcolor")).booleanValue()).booleanValue() == Config.ReaderSec.iCurrThemeStyle.iNightUseImgbg && Config.ReaderSec.iCurrThemeStyle.iNightReadBg.equalsIgnoreCase(name)) {
               if(Config.ReaderSec.iCurrThemeStyle.iNightUseImgbg) {
                  String imagePath = (String)theme.get("bgimage");
                  if(!Config.ReaderSec.iCurrThemeStyle.iNightImgbgPath.equalsIgnoreCase(imagePath)) {
                     continue;
                  }
               } else if(((Integer)theme.get("bgcolor")).intValue() != Config.ReaderSec.iCurrThemeStyle.iNightBgColor) {
                  continue;
               }

               if(((Integer)theme.get("textcolor")).intValue() == Config.ReaderSec.iCurrThemeStyle.iNightTextColor) {
                  panel.themeIndex = index;
                  return;
               }
            }
         }
         return;
      }

      // The day branch matches without comparing text colour, takes the first entry that passes,
      // then refreshes the gallery; with no match, themeIndex keeps its previous value.
      for(int index = 0; index < panel.themeList.size(); ++index) {
         Map<String, Object> theme = panel.themeList.get(index);
         String name = (String)theme.get("name");
         if(Boolean.valueOf(!((Boolean)theme.get("usebgcolor")).booleanValue()).booleanValue() == Config.ReaderSec.iCurrThemeStyle.iUseImgbg && Config.ReaderSec.iCurrThemeStyle.iReadBg.equalsIgnoreCase(name)) {
            if(Config.ReaderSec.iCurrThemeStyle.iUseImgbg) {
               String imagePath = (String)theme.get("bgimage");
               if(!Config.ReaderSec.iCurrThemeStyle.iImgbgPath.equalsIgnoreCase(imagePath)) {
                  continue;
               }
            } else if(((Integer)theme.get("bgcolor")).intValue() != Config.ReaderSec.iCurrThemeStyle.iBgColor) {
               continue;
            }

            panel.themeIndex = index;
            break;
         }
      }

      panel.themeGallery.refreshItems();
      panel.themeGallery.setSelection(panel.themeIndex);
   }

   /**
    * Finds the first fontList entry whose name equals iReadFont ignoring case; with no match,
    * fontIndex keeps its previous value, and the gallery is refreshed and reselected either way.
    */
   static void syncFontSelection(ReaderThemePanel panel) {
      for(int index = 0; index < panel.fontList.size(); ++index) {
         String name = (String)panel.fontList.get(index).get("name");
         if(Config.ReaderSec.iCurrThemeStyle.iReadFont.equalsIgnoreCase(name)) {
            panel.fontIndex = index;
            break;
         }
      }

      panel.fontGallery.refreshItems();
      panel.fontGallery.setSelection(panel.fontIndex);
   }

   /**
    * Rebuilds the seven parameter rows from iCurrThemeStyle in the constructor's order, clearing
    * and refilling the same list object the constructor passed to SizeListAdapter; sizeGallery
    * must exist and hold a SizeListAdapter.
    */
   static void refreshParamItems(ReaderThemePanel panel) {
      panel.paramItems.clear();
      Map<String, Object> item = new HashMap();
      item.put("name", "字号");
      item.put("value", Config.ReaderSec.iCurrThemeStyle.iTextSize);
      panel.paramItems.add(item);
      item = new HashMap();
      item.put("name", "字间距");
      item.put("value", Config.ReaderSec.iCurrThemeStyle.iWordSpace);
      panel.paramItems.add(item);
      item = new HashMap();
      item.put("name", "行间距");
      item.put("value", Config.ReaderSec.iCurrThemeStyle.iLineSpace);
      panel.paramItems.add(item);
      item = new HashMap();
      item.put("name", "段间距");
      // This is the same paragraph space value as in the constructor: iParaSpaceRate / 10 times
      // iLineSpace, truncated toward zero.
      item.put("value", (int)(Config.ReaderSec.iCurrThemeStyle.iParaSpaceRate / 10.0F * Config.ReaderSec.iCurrThemeStyle.iLineSpace));
      panel.paramItems.add(item);
      item = new HashMap();
      item.put("name", "上边距");
      item.put("value", Config.ReaderSec.iCurrThemeStyle.iTopPadding);
      panel.paramItems.add(item);
      item = new HashMap();
      item.put("name", "下边距");
      item.put("value", Config.ReaderSec.iCurrThemeStyle.iBottomPadding);
      panel.paramItems.add(item);
      item = new HashMap();
      item.put("name", "左右边距");
      item.put("value", Config.ReaderSec.iCurrThemeStyle.iLeftPadding);
      panel.paramItems.add(item);
      SizeListAdapter infoAdapter = (SizeListAdapter)panel.sizeGallery.getAdapter();
      panel.sizeGallery.refreshItems();
      infoAdapter.notifyDataSetChanged();
   }
}
