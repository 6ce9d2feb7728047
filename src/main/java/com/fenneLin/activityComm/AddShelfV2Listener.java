/*
 * Confirm handler for the same shelf-adding dialog on the Ydx_BsBookDetail_v2 screen: button
 * position 0 registers the fixed shelf and then fetches the book through that screen.
 */
package com.fenneLin.activityComm;

import com.fenneLin.bookstore.BookMeta.MOnlineBookDetailInfo;
import com.fenneLin.download.ChapterInfo;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;

final class AddShelfV2Listener extends SimpleButtonListener
{
	final Ydx_BsBookDetail_v2 detail;

	AddShelfV2Listener(Ydx_BsBookDetail_v2 detail)
	{
		this.detail = detail;
	}

	@Override
	public final void onButtonClick(BaseDialog dialog, Object data, Object button, final int buttonPosition)
	{
		if (buttonPosition != 0)
			return;
		int bookshelfindex = Config.AddBookshelfForOnline("\u7f51\u7edc\u4e66\u67b6");
		// Continues only when Config returns 0; any other result skips both the Bookshelf entry
		// and the fetch.
		if(bookshelfindex != 0)return;
		Bookshelf.getInstance().addShelf("\u7f51\u7edc\u4e66\u67b6", new int[]{Integer.MAX_VALUE});
		MOnlineBookDetailInfo detailObject = (MOnlineBookDetailInfo) detail.bookInfo;
		// The format test is turned around compared with AddShelfListener: epub books are
		// downloaded whole, and every other format loads its first chapter with -1 as the
		// position.
		if ("epub".equalsIgnoreCase(detailObject.format))
		{
			detail.downloadBook();
		} else if (detailObject.chapters != null)
		{
			ChapterInfo chapter = detailObject.chapters.get(0);
			detail.loadChapter(detailObject.bookstore, chapter.chapterId, chapter.chapterUrl, -1);
		}
	}

}
