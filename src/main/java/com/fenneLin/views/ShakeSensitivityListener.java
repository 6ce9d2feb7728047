/*
 * Copies SeekBar progress into the global shake sensitivity after raising it to the preference's
 * minimum, shows it as "value/max" and notifies the preference's change listener.
 */
package com.fenneLin.views;

import android.widget.SeekBar;

import com.fenneLin.config.Config;

final class ShakeSensitivityListener implements SeekBar.OnSeekBarChangeListener {
	final ShakeSeekbarPreference preference;
	ShakeSensitivityListener(ShakeSeekbarPreference preference) {
		this.preference = preference;
	}
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (progress < preference.min) {
			progress = preference.min;
		}
		// The config is written on every change, so the value is stored while dragging, not only
		// when the touch ends.
		Config.FilemanSec.iShakeFuncSens = progress;
		preference.valueText.setText(String.format("%d/%d", Config.FilemanSec.iShakeFuncSens, preference.max));
		preference.callChangeListener(progress);
	}
	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}
	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}
}
