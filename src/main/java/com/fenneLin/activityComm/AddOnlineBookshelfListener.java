/*
 * Handles the answer to the add-shelf dialog. On button 0 it asks Config to create the fixed-name
 * shelf and adds it to the Bookshelf singleton. If the book has chapter data, it then requests the
 * book's first chapter.
 */
package com.fenneLin.activityComm;

import com.fenneLin.download.ChapterInfo;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;

final class AddOnlineBookshelfListener extends SimpleButtonListener {
	final Cmcc_BsBookDetail detail;
	
	AddOnlineBookshelfListener(final Cmcc_BsBookDetail b) {
		super();
		detail = b;
	}
	
	@Override
	public final void onButtonClick(final BaseDialog d, final Object d2, final Object obj, final int res) {
		if (res != 0)
			return;
		// Config returns 0 on success. Any other result leaves Bookshelf untouched and requests no
		// chapter.
		final int ret = Config.AddBookshelfForOnline("网络书架");
		if (ret== 0) {
			Bookshelf.getInstance().addShelf("网络书架",new int[]{Integer.MAX_VALUE});
			if (detail.bookInfo.chapters != null) {
				final ChapterInfo ch = detail.bookInfo.chapters.get(0);
				// Position -1 is passed instead of a list index, because the chapter comes from
				// the book data rather than from a tapped row.
				Cmcc_BsBookDetail.requestChapterOf(detail, ch.chapterId, ch.title, -1);
			}
		}
	}
}
