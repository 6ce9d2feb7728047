/*
 * Stores the idle-exit count from a seek bar and shows it on the label.
 */
package com.fenneLin.activityComm;

import android.widget.SeekBar;
import android.widget.TextView;

import com.fenneLin.config.Config;

final class IdleTimeSeekListener implements SeekBar.OnSeekBarChangeListener {
	final TtsPlayerPanel reader;
	private final TextView label;
	IdleTimeSeekListener(TtsPlayerPanel r, TextView label)
	{
		reader = r;
		this.label = label;
	}
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if(fromUser){
			// The stored value is progress plus 10, so progress 0 gives 10 and progress 50 gives
			// 60. Only user changes are stored, so setting the bar from code does not overwrite
			// the config.
			Config.ReaderSec.iTtsIdleExitMode = progress+10;
			label.setText(""+Config.ReaderSec.iTtsIdleExitMode);
		}
	}
	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		
	}
}
