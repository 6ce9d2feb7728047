/*
 * Moves reading progress back by 10 seek-bar units on click and jumps the reader there. For
 * bookType 4 only a toast is shown.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

final class ProgressDecrementClickListener implements View.OnClickListener {
	private final SeekBar seekbar;
	final TextReader reader;

	ProgressDecrementClickListener(TextReader textreader, SeekBar seekbar1) {
		super();
		reader = textreader;
		seekbar = seekbar1;
	}

	@Override
	public final void onClick(View view) {
		if (reader.bookType == 4) {
			Toast toast = Toast.makeText(reader,
					"\u5728\u7EBF\u9605\u8BFB\u4E66\u7C4D\u4E0D\u652F\u6301\u5FAE\u8C03",
					Toast.LENGTH_SHORT);
			toast.show();
		} else {
			int i = seekbar.getProgress();
			// The bar counts hundredths of a percent, so 10 units is 0.1%; progress 5000 becomes
			// 4990, which is the fraction 0.499 below.
			seekbar.incrementProgressBy(-10);
			// At the bar's minimum the value does not change, so no jump happens.
			if (i != seekbar.getProgress()) {
				double d = (double) seekbar.getProgress() * 1.0D / 10000D;
				TextReader.jumpToPercent(reader, d);
				TextReader.updateProgress(reader, Double.NEGATIVE_INFINITY, false);
			}
		}
	}
}
