/*
 * Deletes a theme on long press, unless it is the theme in use or an intact system theme. Deletion
 * removes the entry from the panel's themeList and from Config at the same position. Any saved
 * theme style that named the deleted theme is repointed to the first remaining entry. The panel's
 * themeIndex is then shifted, and the gallery and adapter are refreshed. Every path returns true,
 * which marks the long press as handled.
 */
package com.fenneLin.activityComm;

import android.widget.Toast;

import com.fenneLin.config.Config;
import com.fenneLin.views.OnItemLongClickCallback;

import java.util.Map;

final class BgScrollListener implements OnItemLongClickCallback {
   private final BgListAdapter adapter;
   final ReaderThemePanel owner;

   BgScrollListener(ReaderThemePanel owner, BgListAdapter adapter) {
      this.owner = owner;
      this.adapter = adapter;
   }

   public final boolean onItemLongClick(int position) {
      if(this.owner.themeIndex == position) {
         Toast.makeText(this.owner.reader, "无法删除当前正在使用的主题", Toast.LENGTH_SHORT).show();
         return true;
      } else {
         Map item = (Map)this.owner.themeList.get(position);
         Boolean isSystem = (Boolean)item.get("sys");
         Boolean invalid = (Boolean)item.get("invalid");
         // Only an entry with sys true is protected, and only while it is not flagged invalid; a
         // missing invalid flag counts as valid.
         if(isSystem != null && isSystem.booleanValue() && (invalid == null || !invalid.booleanValue())) {
            Toast.makeText(this.owner.reader, "系统主题不能被删除", Toast.LENGTH_SHORT).show();
            return true;
         } else {
            this.owner.themeList.remove(position);
            // Config is given the same position that was just removed from themeList.
            Config.DeleteCustomTheme(position);
            String name = (String)item.get("name");

            // styles that used the deleted theme fall back to the first one
            for(Config.ThemeStyleItem style : Config.ReaderSec.iThemeStyleItems) {
               if(style.iReadBg.equalsIgnoreCase(name)) {
                  // Index 0 is read after the removal, so at least one theme must remain.
                  Map first = (Map)this.owner.themeList.get(0);
                  style.iReadBg = (String)first.get("name");
                  style.iTextColor = ((Integer)first.get("textcolor")).intValue();
                  boolean useImage;
                  if(!((Boolean)first.get("usebgcolor")).booleanValue()) {
                     useImage = true;
                  } else {
                     useImage = false;
                  }

                  style.iUseImgbg = useImage;
                  if(style.iUseImgbg) {
                     style.iImgbgPath = (String)first.get("bgimage");
                  } else {
                     style.iBgColor = ((Integer)first.get("bgcolor")).intValue();
                  }
               }
            }

            // Keeps themeIndex on the same theme. For example, with the theme in use at 5,
            // deleting 2 moves the index to 4; deleting an entry after it leaves the index
            // unchanged.
            if(this.owner.themeIndex > position) {
               this.owner.themeIndex = this.owner.themeIndex - 1;
               this.owner.themeGallery.setSelection(this.owner.themeIndex);
            }

            this.owner.themeGallery.refreshItems();
            this.adapter.notifyDataSetChanged();
            return true;
         }
      }
   }
}
