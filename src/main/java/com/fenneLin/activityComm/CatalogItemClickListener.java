/*
 * Jumps the open reader to a tapped catalog chapter. It saves the manager's chapter list in the
 * shared downloader and puts the chapter's index into a bundle with override set to false. It then
 * passes the bundle with code 104 to the TextReader found on the activity stack and finishes the
 * parent activity.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.download.ChapterInfo;
import com.fenneLin.download.OpenStoreChapterDownloader;

final class CatalogItemClickListener implements AdapterView.OnItemClickListener {
   final YdxOnline_BookContentsManager manager;

   CatalogItemClickListener(YdxOnline_BookContentsManager m) {
      super();
      manager = m;
   }

   @Override
   public final void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
      OpenStoreChapterDownloader.getInstance().saveChapters(manager.chapterList);
      ChapterInfo item = manager.chapterList.get(pos);
      Bundle bundle = new Bundle();
      bundle.putInt("nextindex", item.chapterIndex);
      bundle.putBoolean("override", false);
      ActivityStack.getInstance();
      BaseActivity reader = (BaseActivity) ActivityStack.findActivity(TextReader.class);
      // If no reader is on the stack, nothing is sent and the catalog stays open.
      if (reader != null) {
         reader.onSetupComplete(104, bundle);
         manager.getParent().finish();
      }
   }
}
