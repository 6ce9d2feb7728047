/*
 * Confirm handler of a dialog that puts the current online book on a fixed bookshelf and then
 * starts fetching it through the Ydx_BsBookDetail screen. Only button position 0 acts.
 */
package com.fenneLin.activityComm;

import com.fenneLin.download.ChapterInfo;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;

final class AddShelfListener extends SimpleButtonListener
{
   final Ydx_BsBookDetail detail;
   
   AddShelfListener(Ydx_BsBookDetail detail)
   {
      this.detail = detail;
   }
   
   @Override
   public final void onButtonClick(BaseDialog dialog, Object data,
         Object button, final int buttonPosition)
   {
      if (buttonPosition != 0)
         return;
      int bookshelfindex = Config.AddBookshelfForOnline("\u7f51\u7edc\u4e66\u67b6");
      // Any nonzero result from Config ends the click here, so the Bookshelf entry and the fetch
      // happen only when it returns 0.
      if(bookshelfindex != 0)return;
      Bookshelf.getInstance().addShelf("\u7f51\u7edc\u4e66\u67b6", new int[]{Integer.MAX_VALUE});
      if ("txt".equalsIgnoreCase(detail.bookDetail.format))
      {
         if (detail.bookDetail.chapters != null)
         {
            // txt books fetch only their first chapter, with -1 as the position, whereas a tap in
            // ChapterPreviewClickListener passes the tapped row.
            ChapterInfo chapter = detail.bookDetail.chapters.get(0);
            detail.requestChapterContent(chapter.chapterId, chapter.chapterUrl, -1);
         }
      } else
      {
         detail.startDownloadOrPurchase();
      }
   }
   
}
