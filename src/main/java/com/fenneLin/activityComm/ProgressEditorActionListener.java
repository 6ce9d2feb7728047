/*
 * Handles the editor action or Enter in the progress field. A number is clamped to 0..100 percent,
 * copied to the seek bar and the progress display, and the reader jumps there. An empty field is
 * refilled from the seek bar instead.
 */
package com.fenneLin.activityComm;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import java.math.BigDecimal;

final class ProgressEditorActionListener implements
		TextView.OnEditorActionListener {
	private final EditText et_progress;
	private final SeekBar seekbar;
	final TextReader reader;

	ProgressEditorActionListener(TextReader textreader, EditText edittext,
			SeekBar seekbar1) {
		super();
		reader = textreader;
		et_progress = edittext;
		seekbar = seekbar1;
	}

	@Override
	public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent) {
		// Action id 2 is EditorInfo.IME_ACTION_GO; keyevent is null for soft-keyboard actions,
		// hence the null check.
		if (i == 2 || (keyevent != null && keyevent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			String s = et_progress.getText().toString();
			if (s != null && s.length() > 0) {
				Double double1;
				try {
					double1 = Double.valueOf(Double.parseDouble(s));
				} catch (NumberFormatException e) {
					// Text that does not parse is ignored and nothing changes.
					return false;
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
				// Percent times 100 gives seek-bar units, e.g. 37.5 becomes 3750; jumpToPercent
				// takes the 0..1 fraction, here 0.375.
				seekbar.setProgress((int) (double1.doubleValue() * 100D));
				TextReader.updateProgress(reader, double1.doubleValue(), false);
				TextReader.jumpToPercent(reader, double1.doubleValue() / 100D);
			} else {
				double d = ((double) seekbar.getProgress() * 1.0D) / 100D;
				BigDecimal bigdecimal = new BigDecimal(d);
				// Rounding mode 4 is ROUND_HALF_UP to two decimals, so progress 3750 shows as
				// 37.50.
				BigDecimal bigdecimal1 = bigdecimal.setScale(2, 4);
				et_progress.setText(bigdecimal1.toString());
			}
		}
		// Returning false leaves the action unconsumed, so default handling still runs.
		return false;
	}
}
