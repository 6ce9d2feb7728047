/*
 * On confirm, starts a batch chapter download sized by the seek bar, setting up the shared
 * BatchDownloader from the current ChapterDownloader book, count, type and cache folder, and
 * sending progress to the manager's handler.
 */
package com.fenneLin.activityComm;

import android.widget.SeekBar;

import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;
import com.fenneLin.download.ChapterDownloader;
import com.fenneLin.http.BatchDownloader;
import com.fenneLin.stats.Analytics;

final class BatchDownloadListener extends SimpleButtonListener {
	BatchDownloadListener(Online_BookContentsManager a,SeekBar s){
		super();
		manager =a;
		seekBar = s;
	}
	final Online_BookContentsManager manager;
	private final SeekBar seekBar;

	@Override
	public void onButtonClick(BaseDialog baseDialog, Object data, Object checkData, int which) {
		if(which == 0) {
			Analytics.logFuncStatV2(manager, "批量章节下载");
			// The count is progress plus 5, e.g. progress 0 gives 5; a sum of 201 becomes -1, the
			// same value ChapterSeekListener labels as all chapters.
			int nums = 5+seekBar.getProgress();
			if(nums ==201)
				nums = -1;
			BatchDownloader.getInstance().setup(
					ChapterDownloader.getInstance().bookId,ChapterDownloader.getInstance().totalCount,
					ChapterDownloader.getInstance().getType(), ChapterDownloader.getInstance().getCacheDir());
			BatchDownloader.getInstance().setHandler(manager.handler);
			BatchDownloader.getInstance().startDownload(manager.books, nums);
		}

	}


}
