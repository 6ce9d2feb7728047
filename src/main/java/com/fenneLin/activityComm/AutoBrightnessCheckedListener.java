/*
 * Reacts to the auto-brightness switch by storing its state in Config.ReaderSec.iAutoBrightness,
 * enabling or disabling the manual brightness seek bar and its two icons, and setting the reader
 * window's screen brightness. When the switch is on, the window brightness becomes -1, which
 * WindowManager.LayoutParams treats as no override, so the system setting applies. When it is off,
 * the stored day or night percentage is applied, chosen by iNightmode.
 */
package com.fenneLin.activityComm;

import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.fenneLin.config.Config;

final class AutoBrightnessCheckedListener implements
		CompoundButton.OnCheckedChangeListener {
	private final SeekBar sb_brightness;
	private final ImageView v_brightFull;
	private final ImageView v_brightLow;
	final TextReader reader;

	AutoBrightnessCheckedListener(TextReader textreader, SeekBar seekbar,
			ImageView imageview, ImageView imageview1) {
		super();
		reader = textreader;
		sb_brightness = seekbar;
		v_brightFull = imageview;
		v_brightLow = imageview1;
	}

	@Override
	public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
		Config.ReaderSec.iAutoBrightness = flag;
		SeekBar seekbar = sb_brightness;
		boolean flag1;
		if (!flag)
			flag1 = true;
		else
			flag1 = false;
		// The manual controls are enabled exactly when auto mode is off; all three flags are
		// simply !flag.
		seekbar.setEnabled(flag1);
		ImageView imageview = v_brightFull;
		boolean flag2;
		if (!flag)
			flag2 = true;
		else
			flag2 = false;
		imageview.setEnabled(flag2);
		ImageView imageview1 = v_brightLow;
		boolean flag3;
		if (!flag)
			flag3 = true;
		else
			flag3 = false;
		imageview1.setEnabled(flag3);
		if (flag) {
			android.view.WindowManager.LayoutParams layoutparams = reader
					.getWindow().getAttributes();
			layoutparams.screenBrightness = -1F;
			android.view.Window window = reader.getWindow();
			window.setAttributes(layoutparams);
		} else {
			android.view.WindowManager.LayoutParams layoutparams2 = reader
					.getWindow().getAttributes();
			if (Config.ReaderSec.iNightmode) {
				int j = Config.ReaderSec.iNightBrightness;
				// Stored values are percentages, and dividing by 100 gives the 0..1 range that
				// screenBrightness expects, e.g. 40 becomes 0.4.
				float f3 = (float) j / 100F;
				layoutparams2.screenBrightness = f3;
			} else {
				int k = Config.ReaderSec.iBrightness;
				float f4 = (float) k / 100F;
				layoutparams2.screenBrightness = f4;
			}
			android.view.Window window1 = reader.getWindow();
			android.view.WindowManager.LayoutParams layoutparams3 = layoutparams2;
			window1.setAttributes(layoutparams3);
		}
	}
}
