/*
 * Steps the font-size seek bar up by one on click. At progress 100 or above the click does
 * nothing, so this button never pushes the bar past 100.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.SeekBar;

final class FontIncrementClickListener implements View.OnClickListener {
	private final SeekBar sb_fontsize;
	final TextReader reader;

	FontIncrementClickListener(TextReader textreader, SeekBar seekbar) {
		super();
		reader = textreader;
		sb_fontsize = seekbar;
	}

	@Override
	public final void onClick(View view) {
		int i = sb_fontsize.getProgress();
		if (i >= 100) {
			return;
		} else {
			sb_fontsize.setProgress(i + 1);
			return;
		}
	}
}
