/*
 * Copies a seek bar's value into a label as kilobytes, so 64 shows as "64K";
 * FileFilterDialogListener multiplies the same value by 1024. Touch start and stop are ignored.
 */
package com.fenneLin.activityComm;

import android.widget.SeekBar;
import android.widget.TextView;

final class ProgressLabelListener implements SeekBar.OnSeekBarChangeListener
{
	final Bookshelf owner;
	private final TextView label;
	ProgressLabelListener(Bookshelf owner, TextView labelView)
	{
		this.owner = owner;
		this.label = labelView;
	}
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		label.setText(progress+"K");
	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar){}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar){}
}
