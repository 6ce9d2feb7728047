/*
 * Copies the checkbox state into Config.ReaderSec.iTtsAutoResumeWhenHangup on every toggle and has
 * no other effect.
 */
package com.fenneLin.activityComm;

import android.widget.CompoundButton;

import com.fenneLin.config.Config;

final class HangupCheckListener implements CompoundButton.OnCheckedChangeListener {
	final TtsPlayerPanel reader;
	HangupCheckListener(TtsPlayerPanel r)
	{
		reader = r;
	}
	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		Config.ReaderSec.iTtsAutoResumeWhenHangup = isChecked;
	}
}
