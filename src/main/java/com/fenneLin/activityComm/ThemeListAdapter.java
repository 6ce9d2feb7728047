/*
 * Lists reader themes in ColorPicker as labelled swatches. Each row shows the theme name in its
 * text color over either its background color or a small bitmap of its background image. Themes
 * are Maps keyed name, usebgcolor, textcolor and bgcolor or bgimage, and getView writes back to
 * them. Image themes get an invalid flag, and a failed image for 自定义1, 自定义2 or 自定义3 turns that
 * entry into a color theme saved through Config.AddCustomTheme. Every holder of these map objects
 * sees the changes.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenneLin.adapter.SelectableAdapter;
import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.util.CommonUtils;

import java.util.List;
import java.util.Map;

final class ThemeListAdapter extends SelectableAdapter {
   final ColorPicker picker;
   private Context context;
   private List<?> items;
   /**
    * Row layout, fixed in the constructor and inflated by getView for each new row.
    */
   private int layoutId;

   public ThemeListAdapter(ColorPicker picker, Context context, List items) {
      super();
      this.picker = picker;
      this.context = context;
      this.items = items;
      this.layoutId = R.layout.theme_readbg_listitem;
   }

   @Override
   public final int getCount() {
      return this.items.size();
   }

   @Override
   public final Object getItem(int position) {
      return this.items.get(position);
   }

   @Override
   public final long getItemId(int position) {
      return (long)position;
   }

   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
      View itemView;
      TextView nameView;
      // A new row turns on anti-aliasing for its label paint, while a reused row keeps the setting
      // already on its label. The label is looked up again because nothing is cached.
      if(convertView == null) {
         itemView = LayoutInflater.from(this.context).inflate(this.layoutId, (ViewGroup)null);
         nameView = (TextView)itemView.findViewById(R.id.readbg_name);
         nameView.getPaint().setAntiAlias(true);
      } else {
         nameView = (TextView)convertView.findViewById(R.id.readbg_name);
         itemView = convertView;
      }

      // Values are cast without checks, so every theme needs usebgcolor and textcolor of these
      // types, and image themes need a non-null bgimage.
      Map theme = (Map)this.items.get(position);
      String name = (String)theme.get("name");
      boolean useBgColor = ((Boolean)theme.get("usebgcolor")).booleanValue();
      int textColor = ((Integer)theme.get("textcolor")).intValue();
      nameView.setText(name);
      // Color themes return here without touching the invalid flag.
      if(useBgColor) {
         nameView.setTextColor(textColor);
         nameView.setBackgroundColor(((Integer)theme.get("bgcolor")).intValue());
         return itemView;
      } else {
         String bgImage = theme.get("bgimage").toString();
         // a path means an image file, otherwise a drawable resource name
         if(bgImage.indexOf(47) != -1) {
            // The file is decoded sampled, with 58 by 40 dp run through dpToPx as the requested
            // size.
            Bitmap bitmap = CommonUtils.decodeFileSampled(bgImage, CommonUtils.dpToPx(this.context, 58.0F), CommonUtils.dpToPx(this.context, 40.0F));
            if(bitmap != null) {
               BitmapDrawable drawable = new BitmapDrawable(bitmap);
               nameView.setTextColor(textColor);
               nameView.setBackgroundDrawable(drawable);
               // invalid is reset to false on success, so a theme marked invalid earlier shows as
               // valid once its image decodes again.
               theme.put("invalid", Boolean.valueOf(false));
               return itemView;
            }

            // the image of a built-in custom theme is missing: fall back to plain colors
            if(name.equalsIgnoreCase("自定义1")) {
               int customText;
               if(Config.ReaderSec.iNightmode) {
                  customText = Color.argb(255, 33, 66, 83);
               } else {
                  customText = Color.argb(255, 153, 204, 204);
               }

               int customBg;
               if(Config.ReaderSec.iNightmode) {
                  customBg = Color.argb(255, 0, 20, 33);
               } else {
                  customBg = Color.argb(255, 27, 67, 60);
               }

               // The map is turned into a color theme, so later getView calls take the color
               // branch and stop decoding the file.
               theme.put("usebgcolor", Boolean.valueOf(true));
               theme.put("bgcolor", Integer.valueOf(customBg));
               theme.put("textcolor", Integer.valueOf(customText));
               nameView.setTextColor(customText);
               nameView.setBackgroundColor(customBg);
               theme.put("invalid", Boolean.valueOf(false));
               // The fallback colors, the name, no image and the current night mode flag are
               // passed to AddCustomTheme.
               Config.AddCustomTheme(customText, true, customBg, (String)null, name, Config.ReaderSec.iNightmode);
               return itemView;
            }

            // Same fallback for 自定义2, with its own day and night colors.
            if(name.equalsIgnoreCase("自定义2")) {
               int customText;
               if(Config.ReaderSec.iNightmode) {
                  customText = Color.argb(255, 46, 66, 71);
               } else {
                  customText = Color.argb(255, 226, 255, 255);
               }

               int customBg;
               if(Config.ReaderSec.iNightmode) {
                  customBg = Color.argb(255, 16, 24, 25);
               } else {
                  customBg = Color.argb(255, 37, 43, 48);
               }

               theme.put("usebgcolor", Boolean.valueOf(true));
               theme.put("bgcolor", Integer.valueOf(customBg));
               theme.put("textcolor", Integer.valueOf(customText));
               nameView.setTextColor(customText);
               nameView.setBackgroundColor(customBg);
               theme.put("invalid", Boolean.valueOf(false));
               Config.AddCustomTheme(customText, true, customBg, (String)null, name, Config.ReaderSec.iNightmode);
               return itemView;
            }

            // 自定义3 uses one color pair regardless of night mode and is saved with the night flag
            // false.
            if(name.equalsIgnoreCase("自定义3")) {
               theme.put("usebgcolor", Boolean.valueOf(true));
               theme.put("bgcolor", Integer.valueOf(Color.argb(255, 92, 92, 92)));
               theme.put("textcolor", Integer.valueOf(Color.argb(255, 247, 247, 247)));
               nameView.setTextColor(Color.argb(255, 247, 247, 247));
               nameView.setBackgroundColor(Color.argb(255, 92, 92, 92));
               theme.put("invalid", Boolean.valueOf(false));
               Config.AddCustomTheme(Color.argb(255, 247, 247, 247), true, Color.argb(255, 92, 92, 92), (String)null, name, false);
               return itemView;
            }

            // Any other image theme whose file fails keeps its entry, but it is marked invalid and
            // shown as 无效主题 (invalid theme) on white in place of its name.
            nameView.setTextColor(textColor);
            nameView.setBackgroundColor(Color.WHITE);
            nameView.setText("无效主题");
            theme.put("invalid", Boolean.valueOf(true));
            return itemView;
         }

         // Without a slash, the string is a drawable name looked up in the app package; an unknown
         // name gives identifier 0.
         int identifier = this.picker.getResources().getIdentifier(bgImage, "drawable", MyApplication.packageName);
         Bitmap bitmap = CommonUtils.decodeResourceSampled(this.context.getResources(), identifier, CommonUtils.dpToPx(this.context, 58.0F), CommonUtils.dpToPx(this.context, 40.0F));
         if(bitmap != null) {
            BitmapDrawable drawable = new BitmapDrawable(bitmap);
            nameView.setTextColor(textColor);
            nameView.setBackgroundDrawable(drawable);
            theme.put("invalid", Boolean.valueOf(false));
            return itemView;
         }

         // A resource that cannot be decoded is marked invalid and shown the same way as a failed
         // file.
         nameView.setTextColor(textColor);
         nameView.setBackgroundColor(Color.WHITE);
         nameView.setText("无效主题");
         theme.put("invalid", Boolean.valueOf(true));
      }

      // Only the failed-resource case reaches this return; every other path has already returned.
      return itemView;
   }
}
