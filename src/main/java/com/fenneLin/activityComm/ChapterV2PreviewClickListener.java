/*
 * Handles chapter taps on Ydx_BsBookDetail_v2: a positive readId opens the reader, a chapter with
 * no price shows a toast, and a priced chapter is loaded with its position.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.download.ChapterInfo;

final class ChapterV2PreviewClickListener implements AdapterView.OnItemClickListener
{
	final Ydx_BsBookDetail_v2 detail;

	ChapterV2PreviewClickListener(Ydx_BsBookDetail_v2 detail)
	{
		this.detail = detail;
	}

	@Override
	public final void onItemClick(AdapterView<?> a, View v, int p, long id)
	{
		if (detail.readId > 0)
		{
			detail.openReader();
			return;
		}
		HolderAdapter ha = (HolderAdapter) detail.chapterList.getInnerAdapter();
		ChapterInfo data = (ChapterInfo) ha.holderData.items.get(p);
		if (data.price == null || data.price.length() <= 0)
		{
			Toast.makeText(detail, "\u672c\u7ae0\u4e0d\u652f\u6301\u9884\u89c8,\u8bf7\u5148\u52a0\u5165\u4e66\u67b6", Toast.LENGTH_SHORT).show();
			return;
		}
		// For epub books the tapped chapter's URL goes to loadChapterList; every other format
		// calls loadChapter with the book's bookstore and the chapter id.
		if ("epub".equalsIgnoreCase(detail.bookInfo.format))
		{
			detail.loadChapterList(data.chapterUrl, p);
		} else
		{
			detail.loadChapter(detail.bookInfo.bookstore, data.chapterId, data.chapterUrl, p);
		}
	}

}
