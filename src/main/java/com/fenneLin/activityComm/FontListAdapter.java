/*
 * Shows each font gallery entry's name drawn in its own typeface. Each item is a Map with a name
 * and a path. A path longer than one character is loaded with Typeface.createFromFile. If loading
 * throws any exception, the label shows 无效字体 in the default typeface; a null or shorter path also
 * uses the default typeface.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenneLin.adapter.SelectableAdapter;

import java.util.List;
import java.util.Map;

final class FontListAdapter extends SelectableAdapter {
   private Context context;
   private List<?> items;
   private int layoutId;
   final ReaderThemePanel owner;

   public FontListAdapter(ReaderThemePanel owner, Context context, List items) {
      this.owner = owner;
      this.context = context;
      this.items = items;
      this.layoutId = R.layout.theme_readttf_listitem;
   }

   public final int getCount() {
      return this.items.size();
   }

   public final Object getItem(int position) {
      return this.items.get(position);
   }

   public final long getItemId(int position) {
      return (long)position;
   }

   public final View getView(int position, View convertView, ViewGroup parent) {
      TextView label;
      if(convertView == null) {
         convertView = LayoutInflater.from(this.context).inflate(this.layoutId, (ViewGroup)null);
         label = (TextView)convertView.findViewById(R.id.readttf_name);
         label.getPaint().setAntiAlias(true);
      } else {
         label = (TextView)convertView.findViewById(R.id.readttf_name);
      }

      // Every item must be a Map, and its name and path are cast to String.
      Map item = (Map)this.items.get(position);
      String name = (String)item.get("name");
      label.setText(name);
      String path = (String)item.get("path");
      // Every branch sets a typeface, so a recycled row never keeps the previous row's font.
      if(path != null && path.length() > 1) {
         try {
            label.setTypeface(Typeface.createFromFile(path));
         } catch (Exception e) {
            label.setText("无效字体");
            label.setTypeface(Typeface.DEFAULT);
         }
      } else {
         label.setTypeface(Typeface.DEFAULT);
      }

      return convertView;
   }
}
