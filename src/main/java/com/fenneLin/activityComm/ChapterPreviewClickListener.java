/*
 * Handles taps on the chapter list of Ydx_BsBookDetail. A book with a positive localBookId opens
 * in the reader instead of a preview. Otherwise, a chapter with no price text shows a short toast,
 * and a priced chapter is fetched with the tapped position, by requestChapterContent for txt books
 * and by loadChapter for other formats.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.download.ChapterInfo;

final class ChapterPreviewClickListener implements
      AdapterView.OnItemClickListener
{
   final Ydx_BsBookDetail detail;
   
   ChapterPreviewClickListener(Ydx_BsBookDetail detail)
   {
      this.detail = detail;
   }
   
   @Override
   public final void onItemClick(AdapterView<?> a, View v, int p, long id)
   {
      if (detail.localBookId > 0)
      {
         detail.openInReader();
         return;
      }
      HolderAdapter ha = (HolderAdapter) detail.chapterList.getInnerAdapter();
      ChapterInfo data = (ChapterInfo) ha.holderData.items.get(p);
      // A null price and an empty price are treated alike: the chapter is not previewable.
      if (data.price == null || data.price.length() <= 0)
      {
         Toast.makeText(detail, "\u672c\u7ae0\u4e0d\u652f\u6301\u9884\u89c8,\u8bf7\u5148\u52a0\u5165\u4e66\u67b6",
               Toast.LENGTH_SHORT).show();
         return;
      }
      if ("txt".equalsIgnoreCase(detail.bookDetail.format))
      {
         detail.requestChapterContent(data.chapterId, data.chapterUrl, p);
      } else
      {
         detail.loadChapter(data.chapterUrl, p);
      }
   }
   
}
