/*
 * Goes to the previous chapter on click. For bookType 4, onlineType 3 selects
 * saveOnlineChapterProgress(false) and any other type saveChapterProgress(false). Other books call
 * jumpChapter and refresh progress only when it returns 1.
 */
package com.fenneLin.activityComm;

import android.view.View;

final class ReaderPrevClickListener implements View.OnClickListener {
	final TextReader reader;

	ReaderPrevClickListener(TextReader textreader) {
		super();
		reader = textreader;
	}

	@Override
	public final void onClick(View view) {
		if (reader.bookType == 4) {
			if (reader.onlineType == 3)
				reader.saveOnlineChapterProgress(false);
			else
				reader.saveChapterProgress(false);
		} else if (TextReader.jumpChapter(reader, false) == 1)
			TextReader.updateProgress(reader, Double.NEGATIVE_INFINITY, true);
	}
}
