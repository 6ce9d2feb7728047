/*
 * Renders each theme entry in the reader's theme gallery as a small labelled swatch. Each item is
 * a Map with keys such as name, usebgcolor, textcolor, bgcolor and bgimage, and getView uses them
 * to colour the label: a plain background colour, a drawable resource, or an image file, each
 * decoded at swatch size. While drawing a row it writes an invalid flag back into the item, which
 * BgSelectListener and BgScrollListener read later. If one of the three custom entries has an
 * image file that no longer decodes, the item is rewritten as a colour theme and registered
 * through Config.AddCustomTheme.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneLin.adapter.SelectableAdapter;
import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.util.CommonUtils;

import java.util.List;
import java.util.Map;

final class BgListAdapter extends SelectableAdapter {
   private Context context;
   private List<?> items;
   private int layoutId;
   final ReaderThemePanel owner;

   /**
    * The list is kept by reference, not copied, so later changes to it show after
    * notifyDataSetChanged.
    */
   public BgListAdapter(ReaderThemePanel owner, Context context, List items) {
      this.owner = owner;
      this.context = context;
      this.items = items;
      this.layoutId = R.layout.theme_readbg_listitem;
   }

   public final int getCount() {
      return this.items.size();
   }

   public final Object getItem(int position) {
      return this.items.get(position);
   }

   /**
    * The position is used as the id, so ids shift when an earlier item is removed.
    */
   public final long getItemId(int position) {
      return (long)position;
   }

   public final View getView(int position, View convertView, ViewGroup parent) {
      TextView label;
      // A new row is inflated only when no recycled view is passed in, and anti-aliasing is set
      // once on the fresh label's paint.
      if(convertView == null) {
         convertView = LayoutInflater.from(this.context).inflate(this.layoutId, (ViewGroup)null);
         label = (TextView)convertView.findViewById(R.id.readbg_name);
         label.getPaint().setAntiAlias(true);
      } else {
         label = (TextView)convertView.findViewById(R.id.readbg_name);
      }

      ((ImageView)convertView.findViewById(R.id.readbg_edit)).setEnabled(false);
      // Every item must be a Map holding a String name, a Boolean usebgcolor and an Integer
      // textcolor; a missing usebgcolor or textcolor throws when unboxed.
      Map item = (Map)this.items.get(position);
      String name = (String)item.get("name");
      boolean useBgColor = ((Boolean)item.get("usebgcolor")).booleanValue();
      int textColor = ((Integer)item.get("textcolor")).intValue();
      label.setText(name);
      Bitmap bitmap;
      BitmapDrawable drawable;
      int bgColor;
      int resId;
      // Colour themes need an Integer bgcolor. Image themes need a bgimage value whose toString
      // gives either a drawable name or a file path.
      if(useBgColor) {
         bgColor = ((Integer)item.get("bgcolor")).intValue();
         label.setTextColor(textColor);
         label.setBackgroundColor(bgColor);
      } else {
         String bgImage = item.get("bgimage").toString();
         // a value without '/' names a bundled drawable, otherwise it is a file path
         if(bgImage.indexOf(47) == -1) {
            // The name is looked up as a drawable in the application's package; getIdentifier
            // returns 0 when no such drawable exists.
            resId = this.owner.reader.getResources().getIdentifier(bgImage, "drawable", MyApplication.packageName);
            // Asks for a bitmap fitted to a 58 by 40 dp swatch, converted to pixels for this
            // screen's density.
            bitmap = CommonUtils.decodeResourceSampled(this.context.getResources(), resId, CommonUtils.dpToPx(this.context, 58.0F), CommonUtils.dpToPx(this.context, 40.0F));
            if(bitmap != null) {
               drawable = new BitmapDrawable(bitmap);
               label.setTextColor(textColor);
               label.setBackgroundDrawable(drawable);
               // Storing the result on the item lets the click and long-click listeners accept or
               // refuse this theme without decoding it again.
               item.put("invalid", Boolean.valueOf(false));
            } else {
               label.setTextColor(textColor);
               // A colour int of -1 is opaque white.
               label.setBackgroundColor(-1);
               label.setText("无效主题");
               item.put("invalid", Boolean.valueOf(true));
            }
         } else {
            bitmap = CommonUtils.decodeFileSampled(bgImage, CommonUtils.dpToPx(this.context, 58.0F), CommonUtils.dpToPx(this.context, 40.0F));
            if(bitmap != null) {
               drawable = new BitmapDrawable(bitmap);
               label.setTextColor(textColor);
               label.setBackgroundDrawable(drawable);
               item.put("invalid", Boolean.valueOf(false));
            } else if(name.equalsIgnoreCase("自定义1")) {
               if(Config.ReaderSec.iNightmode) {
                  textColor = Color.argb(255, 33, 66, 83);
               } else {
                  textColor = Color.argb(255, 153, 204, 204);
               }

               if(Config.ReaderSec.iNightmode) {
                  bgColor = Color.argb(255, 0, 20, 33);
               } else {
                  bgColor = Color.argb(255, 27, 67, 60);
               }

               item.put("usebgcolor", Boolean.valueOf(true));
               item.put("bgcolor", Integer.valueOf(bgColor));
               item.put("textcolor", Integer.valueOf(textColor));
               label.setTextColor(textColor);
               label.setBackgroundColor(bgColor);
               item.put("invalid", Boolean.valueOf(false));
               Config.AddCustomTheme(textColor, true, bgColor, (String)null, name, Config.ReaderSec.iNightmode);
            } else if(name.equalsIgnoreCase("自定义2")) {
               if(Config.ReaderSec.iNightmode) {
                  textColor = Color.argb(255, 46, 66, 71);
               } else {
                  textColor = Color.argb(255, 226, 255, 255);
               }

               if(Config.ReaderSec.iNightmode) {
                  bgColor = Color.argb(255, 16, 24, 25);
               } else {
                  bgColor = Color.argb(255, 37, 43, 48);
               }

               item.put("usebgcolor", Boolean.valueOf(true));
               item.put("bgcolor", Integer.valueOf(bgColor));
               item.put("textcolor", Integer.valueOf(textColor));
               label.setTextColor(textColor);
               label.setBackgroundColor(bgColor);
               item.put("invalid", Boolean.valueOf(false));
               Config.AddCustomTheme(textColor, true, bgColor, (String)null, name, Config.ReaderSec.iNightmode);
            } else if(name.equalsIgnoreCase("自定义3")) {
               item.put("usebgcolor", Boolean.valueOf(true));
               item.put("bgcolor", Integer.valueOf(Color.argb(255, 92, 92, 92)));
               item.put("textcolor", Integer.valueOf(Color.argb(255, 247, 247, 247)));
               label.setTextColor(Color.argb(255, 247, 247, 247));
               label.setBackgroundColor(Color.argb(255, 92, 92, 92));
               item.put("invalid", Boolean.valueOf(false));
               // Unlike the first two custom entries, the third uses the same grey colours in both
               // modes and passes false as the last argument instead of the current night-mode
               // flag.
               Config.AddCustomTheme(Color.argb(255, 247, 247, 247), true, Color.argb(255, 92, 92, 92), (String)null, name, false);
            } else {
               label.setTextColor(textColor);
               label.setBackgroundColor(-1);
               label.setText("无效主题");
               item.put("invalid", Boolean.valueOf(true));
            }
         }
      }

      // The edit button was disabled above on every call, so a recycled row never keeps an earlier
      // row's enabled state. It is enabled only when the shown label starts with the custom
      // prefix, so an invalid row, whose text was replaced, stays disabled.
      if(((String)label.getText()).startsWith("自定义")) {
         ((ImageView)convertView.findViewById(R.id.readbg_edit)).setEnabled(true);
      }

      return convertView;
   }
}
