/*
 * Restores the reading position captured when the listener was made. If the current position
 * differs in chapter index or word count, the page is redrawn, the seek bar is set from the saved
 * progress, and the reader goes to the saved chapter and word.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.SeekBar;

import com.fenneLin.download.ChapterInfo;

import java.math.BigDecimal;

final class ResetProgressClickListener implements View.OnClickListener {
	private final ChapterInfo savedinfo;
	private final SeekBar seekbar;
	final TextReader reader;

	ResetProgressClickListener(TextReader textreader, ChapterInfo chapterinfo,
			SeekBar seekbar1) {
		super();
		reader = textreader;
		savedinfo = chapterinfo;
		seekbar = seekbar1;
	}

	@Override
	public final void onClick(View view) {
		ChapterInfo chapterinfo = reader.getCurrentPosition(false);
		if (savedinfo.wordCount != chapterinfo.wordCount
				|| savedinfo.chapterIndex != chapterinfo.chapterIndex) {
			reader.pageView.redrawCurrent();
			// The saved percentage is rounded half-up to two decimals and then scaled by 100, e.g.
			// 25.5 gives seek-bar progress 2550.
			BigDecimal bigdecimal = (new BigDecimal(savedinfo.progress))
					.setScale(2, 4);
			seekbar.setProgress((int) (bigdecimal.doubleValue() * 100D));
			reader.gotoPosition(savedinfo.chapterIndex,
					savedinfo.wordCount);
		}
	}
}
