/*
 * Deletes a font on long press. The last entry, entry 0 and the font at fontIndex are never
 * deleted. Otherwise the entry is removed from fontList, and then either its file is deleted (when
 * type is 1) or Config removes it at the same position. Saved styles that used the font revert to
 * the default font, and fontIndex and the gallery are updated. Every path returns true.
 */
package com.fenneLin.activityComm;

import android.widget.Toast;

import com.fenneLin.config.Config;
import com.fenneLin.views.OnItemLongClickCallback;

import java.io.File;
import java.util.Map;

final class FontScrollListener implements OnItemLongClickCallback {
   private final FontListAdapter adapter;
   final ReaderThemePanel owner;

   FontScrollListener(ReaderThemePanel owner, FontListAdapter adapter) {
      this.owner = owner;
      this.adapter = adapter;
   }

   public final boolean onItemLongClick(int position) {
      if(position == this.owner.fontList.size() - 1) {
         return true;
      } else if(position == 0) {
         Toast.makeText(this.owner.reader, "系统字体不能被删除", Toast.LENGTH_SHORT).show();
         return true;
      } else if(this.owner.fontIndex == position) {
         Toast.makeText(this.owner.reader, "无法删除当前正在使用的字体", Toast.LENGTH_SHORT).show();
         return true;
      } else {
         Map item = (Map)this.owner.fontList.remove(position);
         if(((Integer)item.get("type")).intValue() == 1) {
            (new File((String)item.get("path"))).delete();
         } else {
            Config.DeleteReadTtfs(position);
         }

         String name = (String)item.get("name");

         // styles that used the deleted font fall back to the default font
         for(Config.ThemeStyleItem style : Config.ReaderSec.iThemeStyleItems) {
            if(style.iReadFont.equalsIgnoreCase(name)) {
               style.iReadFont = "默认字体";
               style.iFontPath = "";
            }
         }

         // For example, with the font in use at 4, deleting 2 moves fontIndex to 3, so the same
         // font stays selected.
         if(this.owner.fontIndex > position) {
            this.owner.fontIndex = this.owner.fontIndex - 1;
            this.owner.fontGallery.setSelection(this.owner.fontIndex);
         }

         this.owner.fontGallery.refreshItems();
         this.adapter.notifyDataSetChanged();
         return true;
      }
   }
}
