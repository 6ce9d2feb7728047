/*
 * Steps the font-size seek bar down by one on click. At progress below 2 the click does nothing,
 * so this button never takes the bar below 1.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.SeekBar;

final class FontDecrementClickListener implements View.OnClickListener {
	private final SeekBar sb_fontsize;
	final TextReader reader;

	FontDecrementClickListener(TextReader textreader, SeekBar seekbar) {
		super();
		reader = textreader;
		sb_fontsize = seekbar;
	}

	@Override
	public final void onClick(View view) {
		int i = sb_fontsize.getProgress();
		if (i < 2) {
			return;
		} else {
			sb_fontsize.setProgress(i - 1);
			return;
		}
	}
}
