/*
 * Applies a tapped font entry to the reader's page view. Before the change it saves the current
 * line offset in chapterIndex2, and afterwards it seeks back to that offset, so the reading
 * position survives the relayout. An entry with a non-empty path is loaded with setFontFile and
 * stored in Config only if the call returns true. An empty or missing path restores the default
 * font, and tapping the entry at fontIndex does nothing.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.fenneLin.config.Config;
import com.fenneLin.views.MyAdapterView;
import com.fenneLin.views.OnItemClickCallback;

import java.util.Map;

final class FontSelectListener implements OnItemClickCallback {
   final ReaderThemePanel owner;

   FontSelectListener(ReaderThemePanel owner) {
      this.owner = owner;
   }

   public final void onItemClick(MyAdapterView<?> adapterView, View itemView, int position) {
      // the last entry opens the page for getting more fonts
      if(position == this.owner.fontList.size() - 1) {
         Intent intent = new Intent(this.owner.reader, ExtraReader.class);
         intent.putExtra("default_intent_key", 2);
         this.owner.reader.startActivity(intent);
         this.owner.reader.uiHandler2.postDelayed(new FontAddDelayedRefresh(this), 500L);
      } else if(this.owner.fontIndex != position) {
         // The offset is read before setFontFile, so it reflects the layout the reader was looking
         // at.
         this.owner.reader.chapterIndex2 = this.owner.reader.pageView.getCurrentLineOffset();
         Map item = (Map)this.owner.fontList.get(position);
         String path = (String)item.get("path");
         if(path != null && path.length() > 0) {
            if(this.owner.reader.pageView.setFontFile(path, true)) {
               Config.ReaderSec.iCurrThemeStyle.iFontPath = path;
               Config.ReaderSec.iFontName = path;
               Config.ReaderSec.iCurrThemeStyle.iReadFont = (String)item.get("name");
               this.owner.reader.pageView.seekToOffset(this.owner.reader.chapterIndex2);
               this.owner.reader.pageView.redrawCurrent();
               this.owner.fontIndex = position;
            } else {
               Toast.makeText(this.owner.reader, "字体文件损坏或不完整，请删除后重新下载", Toast.LENGTH_LONG).show();
               this.owner.fontGallery.refreshItems();
               this.owner.fontGallery.setSelection(this.owner.fontIndex);
            }
         } else {
            Config.ReaderSec.iCurrThemeStyle.iFontPath = "";
            Config.ReaderSec.iFontName = "";
            Config.ReaderSec.iCurrThemeStyle.iReadFont = "默认字体";
            this.owner.reader.pageView.setFontFile((String)null, true);
            this.owner.reader.pageView.seekToOffset(this.owner.reader.chapterIndex2);
            this.owner.reader.pageView.redrawCurrent();
            this.owner.fontIndex = position;
         }
      }

   }
}
