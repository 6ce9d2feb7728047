/*
 * Applies manual brightness while the seek bar moves. The percentage is written into the shared
 * label buffer, stored in Config as the night or day brightness according to iNightmode, and set
 * on the reader window as a 0..1 fraction.
 */
package com.fenneLin.activityComm;

import android.widget.SeekBar;
import android.widget.TextView;

import com.fenneLin.config.Config;

final class BrightnessSeekBarListener implements
		SeekBar.OnSeekBarChangeListener {
	private final StringBuilder sb;
	private final TextView tv_progress;
	final TextReader reader;

	BrightnessSeekBarListener(TextReader textreader, StringBuilder stringbuilder,
			TextView textview) {
		super();
		reader = textreader;
		sb = stringbuilder;
		tv_progress = textview;
	}

	@Override
	public final void onProgressChanged(SeekBar seekbar, int i, boolean flag) {
		float f;
		int j = i;
		// Progress 0 is raised to 1, so the stored value and the window brightness never reach 0.
		if (i <= 0)
			j = 1;
		// Everything from index 6 on is replaced, which keeps the first six characters as a fixed
		// prefix; sb must be at least 6 long or replace throws.
		sb.replace(6, sb.length(), (new StringBuilder(j + "")).append("%")
				.toString());
		tv_progress.setText(sb);
		android.view.WindowManager.LayoutParams layoutparams = reader
				.getWindow().getAttributes();
		if (Config.ReaderSec.iNightmode)
			Config.ReaderSec.iNightBrightness = j;
		else
			Config.ReaderSec.iBrightness = j;
		f = (float) j / 100F;
		layoutparams.screenBrightness = f;
		reader.getWindow().setAttributes(layoutparams);
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekbar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekbar) {
	}
}
