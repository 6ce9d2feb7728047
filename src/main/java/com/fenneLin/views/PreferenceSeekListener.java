/*
 * Keeps a SeekbarPreference in step with its SeekBar: each progress value is raised to the
 * preference's minimum, stored, shown as "progress/max" text and passed to the preference's change
 * listener.
 */
package com.fenneLin.views;

import android.widget.SeekBar;

final class PreferenceSeekListener implements SeekBar.OnSeekBarChangeListener {
	final SeekbarPreference preference;
	PreferenceSeekListener(SeekbarPreference preference) {
		this.preference = preference;
	}
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only the stored and reported value is raised; for example, a bar at 0 with min 5 records
		// and reports 5.
		if (progress < preference.min) {
			progress = preference.min;
		}
		preference.progress = progress;
		preference.valueText.setText(String.format("%d/%d", preference.progress, preference.max));
		preference.callChangeListener(progress);
	}
	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}
	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}
}
