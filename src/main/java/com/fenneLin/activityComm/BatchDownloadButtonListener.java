/*
 * Starts a batch chapter download when the dialog's first button is pressed, using the seek bar
 * position as the chapter count. It loads the shared chapter downloader's book id, chapter total
 * and cache prefix into the batch downloader, sends its messages to the manager's handler, and
 * then starts it on the manager's chapter list.
 */
package com.fenneLin.activityComm;

import android.widget.SeekBar;

import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;
import com.fenneLin.download.OpenStoreChapterDownloader;
import com.fenneLin.http.OpenStoreBatchDownloader;
import com.fenneLin.stats.Analytics;

final class BatchDownloadButtonListener extends SimpleButtonListener {
   private final SeekBar bar;

   final YdxOnline_BookContentsManager manager;

   BatchDownloadButtonListener(YdxOnline_BookContentsManager m, SeekBar seek) {
      super();
      manager = m;
      bar = seek;
   }

   @Override
   public final void onButtonClick(BaseDialog dialog, Object tag, Object data, int which) {
      if (which == 0) {
         Analytics.logFuncStatV2(manager, "批量章节下载");
         // Progress is offset by 5, the same mapping ChapterSeekBarListener shows: progress 0 asks
         // for 5 chapters and progress 196 gives 201, which becomes -1 below.
         int prog = bar.getProgress() + 5;
         // the maximum position means all remaining chapters
         if (prog == 201) {
            prog = -1;
         }
         OpenStoreBatchDownloader.getInstance().setBookInfo(OpenStoreChapterDownloader.getInstance().bookId,
               OpenStoreChapterDownloader.getInstance().totalChapters, OpenStoreChapterDownloader.getInstance().getCachePrefix());
         OpenStoreBatchDownloader.getInstance().setHandler(manager.messageHandler, manager.encryptKey);
         OpenStoreBatchDownloader.getInstance().startBatch(manager.chapterList, prog);
      }
   }
}
