/*
 * Keeps the progress text field in step with the seek bar while it moves. The reader jumps and the
 * progress display refreshes only on release, so a drag does not cause repeated jumps.
 */
package com.fenneLin.activityComm;

import android.widget.EditText;
import android.widget.SeekBar;

import java.math.BigDecimal;

final class ReadProgressSeekBarListener implements
		SeekBar.OnSeekBarChangeListener {
	private final EditText et_progress;
	final TextReader reader;

	ReadProgressSeekBarListener(TextReader textreader, EditText edittext) {
		super();
		reader = textreader;
		et_progress = edittext;
	}

	@Override
	public final void onProgressChanged(SeekBar seekbar, int i, boolean flag) {
		// Progress counts hundredths of a percent, so 5025 shows as 50.25.
		double d = (double) i * 1.0D / 100D;
		BigDecimal bigdecimal = new BigDecimal(d);
		BigDecimal bigdecimal1 = bigdecimal.setScale(2, 4);
		et_progress.setText(bigdecimal1.toString());
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekbar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekbar) {
		// Dividing by 10000 gives the 0..1 fraction that jumpToPercent takes.
		double d = (double) seekbar.getProgress() * 1.0D / 10000D;
		TextReader.jumpToPercent(reader, d);
		TextReader.updateProgress(reader, Double.NEGATIVE_INFINITY, false);
	}
}
