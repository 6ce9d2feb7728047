/*
 * Writes the picker's time into the config as zero-padded HH:MM text and shows it on the label.
 * This happens both when the time is set and on every change.
 */
package com.fenneLin.activityComm;

import android.widget.TextView;

import com.fenneLin.config.Config;
import com.fenneLin.views.CustomTimePicker;
import com.fenneLin.views.TimePickerListener;

final class IdleTimePickListener implements TimePickerListener {
	final TtsPlayerPanel reader;
	private final TextView label;
	
	IdleTimePickListener(TtsPlayerPanel r, TextView label) 
	{
		reader = r;
		this.label = label;
	}
	
	@Override
	public final void onTimeSet(CustomTimePicker view) {
		Config.ReaderSec.iTtsIdleExitTime = String.format("%1$02d:%2$02d", view.getHour(), view.getMinute());
		label.setText(Config.ReaderSec.iTtsIdleExitTime);
	}

	@Override
	public final void onTimeChanged(CustomTimePicker view, int hour, int minute) {
		// The hour and minute parameters are ignored and the values are read from the view.
		// Example: 7 and 5 become 07:05, the fixed layout that IdleDialogListener parses.
		Config.ReaderSec.iTtsIdleExitTime = String.format("%1$02d:%2$02d", view.getHour(), view.getMinute());
		label.setText(Config.ReaderSec.iTtsIdleExitTime);
	}
}
