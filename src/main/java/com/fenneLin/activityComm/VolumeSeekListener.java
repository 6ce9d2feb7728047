/*
 * Sets the music stream volume from a seek bar and shows the level as a percent of maxVolume in
 * the reader's tip text.
 */
package com.fenneLin.activityComm;

import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

final class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
	final TtsPlayerPanel reader;
	private final int minVolume;
	private final int maxVolume;
	VolumeSeekListener(TtsPlayerPanel r, int minVolume, int maxVolume)
	{
		reader = r;
		this.minVolume = minVolume;
		this.maxVolume = maxVolume;
	}
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Progress is used as the stream volume directly. Flags of 0 mean no system volume panel
		// appears, and changes made from code also set the volume.
		reader.reader.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
		// Example: progress 7 with maxVolume 15 gives 700/15 = 46.6, cut to 46%.
		reader.reader.contentText.setText(String.format("%d%%", (int) (progress * 100.0f / maxVolume)));
	}
	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		// The tip opens with minVolume's percent rather than the current progress; the first
		// change replaces it.
		reader.reader.setTipState(0, String.format("%d%%", (int) (minVolume * 100.0f / maxVolume)));
	}
	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		// The tip is hidden by hiding the parent of contentText.
		ViewGroup v = (ViewGroup)reader.reader.contentText.getParent();
		v.setVisibility(View.GONE);
	}
}
