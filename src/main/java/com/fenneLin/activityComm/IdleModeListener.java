/*
 * Switches the idle-exit mode from a radio group. One button stores exit type 0 and shows
 * timeLayout; the other stores 1 and shows countLayout. Each hides the opposite layout.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.fenneLin.config.Config;

final class IdleModeListener implements RadioGroup.OnCheckedChangeListener {
	final TtsPlayerPanel reader;
	private final RelativeLayout timeLayout;
	private final LinearLayout countLayout;
	IdleModeListener(TtsPlayerPanel r, RelativeLayout timeLayout, LinearLayout countLayout)
	{
		reader = r;
		this.timeLayout = timeLayout;
		this.countLayout = countLayout;
	}
	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		if(checkedId==R.id.relative_mode_rb){
			Config.ReaderSec.iTtsIdleExitType = 0;
			// INVISIBLE keeps the hidden layout's space, unlike GONE, so the surrounding views do
			// not shift when the mode changes.
			timeLayout.setVisibility(View.VISIBLE);
			countLayout.setVisibility(View.INVISIBLE);
		}else if(checkedId==R.id.absolute_mode_rb){
			Config.ReaderSec.iTtsIdleExitType = 1;
			timeLayout.setVisibility(View.INVISIBLE);
			countLayout.setVisibility(View.VISIBLE);
		}
	}
}
