/*
 * Button counterpart of the progress field's editor action. It parses the field as a percentage,
 * clamps it to 0..100, sets the seek bar, updates the progress display and jumps the reader to the
 * matching fraction. With an empty field it refills the field from the seek bar instead.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import java.math.BigDecimal;

final class ProgressInputClickListener implements View.OnClickListener {
	private final EditText et_progress;
	private final SeekBar seekbar;
	final TextReader reader;

	ProgressInputClickListener(TextReader textreader, EditText edittext,
			SeekBar seekbar1) {
		super();
		reader = textreader;
		et_progress = edittext;
		seekbar = seekbar1;
	}

	@Override
	public final void onClick(View view) {
		String s = et_progress.getText().toString();
		if (s != null && s.length() > 0) {
			Double double1;
			try {
				double1 = Double.valueOf(Double.parseDouble(s));
			} catch (NumberFormatException e) {
				// A non-numeric entry makes the click do nothing.
				return;
			}
			Double double2 = double1;
			if (double2.doubleValue() < 0.0D) {
				double1 = Double.valueOf(0.0D);
			} else {
				double1 = double2;
				if (double2.doubleValue() > 100D) {
					double1 = Double.valueOf(100D);
				}
			}
			// An entry of 150 is clamped to 100, which gives progress 10000 and a jump to fraction
			// 1.0.
			seekbar.setProgress((int) (double1.doubleValue() * 100D));
			TextReader.updateProgress(reader, double1.doubleValue(), false);
			TextReader.jumpToPercent(reader, double1.doubleValue() / 100D);
		} else {
			double d = ((double) seekbar.getProgress() * 1.0D) / 100D;
			BigDecimal bigdecimal = new BigDecimal(d);
			// Rounds half-up to two places, so progress 1234 shows as 12.34.
			BigDecimal bigdecimal1 = bigdecimal.setScale(2, 4);
			et_progress.setText(bigdecimal1.toString());
		}
	}
}
