/*
 * View holder for a list of strings: createHolder binds a new holder to a row's itemText view, and
 * bindItem sets that row's text and colour.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fenneLin.adapter.ViewHolderBase;
import com.fenneLin.config.Config;

import java.util.List;

final class TextItemHolder extends ViewHolderBase {
   private TextView label;
   final TextSelectionMenu owner;

   /**
    * Row holders built by createHolder carry no context or list, only the menu.
    */
   private TextItemHolder(TextSelectionMenu menu) {
      super((Context)null, (List)null);
      this.owner = menu;
   }

   public TextItemHolder(TextSelectionMenu menu, Context context, List list) {
      super(context, list);
      this.owner = menu;
   }

   @Override
   public final ViewHolderBase createHolder(View view) {
      TextItemHolder holder = new TextItemHolder(this.owner);
      holder.label = (TextView)view.findViewById(R.id.itemText);
      return holder;
   }

   @Override
   public final void bindItem(int position, Object item) {
      // Rows at positions 2 and 3 get one text colour and every other row another, in both night
      // and day mode.
      if(position != 2 && position != 3) {
         boolean nightMode = Config.ReaderSec.iNightmode;
         this.label.setTextColor(-11776948);
      } else {
         this.label.setTextColor(-2725599);
      }

      this.label.setText((String)item);
   }
}
