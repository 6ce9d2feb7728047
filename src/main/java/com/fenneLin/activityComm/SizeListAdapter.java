/*
 * Shows each spacing gallery entry as plain text of the form name: value, taken from the item
 * Map's name and value keys. Rows hold only text, so the text is all that is reset on a recycled
 * view.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenneLin.adapter.SelectableAdapter;

import java.util.List;
import java.util.Map;

final class SizeListAdapter extends SelectableAdapter {
   private Context context;
   private List<?> items;
   private int layoutId;
   final ReaderThemePanel owner;

   public SizeListAdapter(ReaderThemePanel owner, Context context, List items) {
      this.owner = owner;
      this.context = context;
      this.items = items;
      this.layoutId = R.layout.theme_readspace_listitem;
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
         label = (TextView)convertView.findViewById(R.id.readspace_name);
         label.getPaint().setAntiAlias(true);
      } else {
         label = (TextView)convertView.findViewById(R.id.readspace_name);
      }

      Map item = (Map)this.items.get(position);
      String name = (String)item.get("name");
      Object value = item.get("value");
      // value must not be null because toString is called on it, while String.valueOf prints a
      // missing name as null. For example, a name of Line spacing and a value of 1.5 give Line
      // spacing: 1.5.
      label.setText((new StringBuilder(String.valueOf(name))).append(": ").append(value.toString()).toString());
      return convertView;
   }
}
