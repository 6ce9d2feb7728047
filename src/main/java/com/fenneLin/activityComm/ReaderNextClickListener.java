/*
 * Goes to the next chapter on click. For bookType 4, onlineType 3 selects
 * saveOnlineChapterProgress(true) and any other type saveChapterProgress(true). Other books call
 * jumpChapter and refresh progress only when it returns 1.
 */
package com.fenneLin.activityComm;

import android.view.View;

final class ReaderNextClickListener implements View.OnClickListener {
	final TextReader reader;

	ReaderNextClickListener(TextReader textreader) {
		super();
		reader = textreader;
	}

	@Override
	public final void onClick(View view) {
		if (reader.bookType == 4) {
			if (reader.onlineType == 3)
				reader.saveOnlineChapterProgress(true);
			else
				reader.saveChapterProgress(true);
		} else if (TextReader.jumpChapter(reader, true) == 1)
			TextReader.updateProgress(reader, Double.NEGATIVE_INFINITY, true);
	}
}
