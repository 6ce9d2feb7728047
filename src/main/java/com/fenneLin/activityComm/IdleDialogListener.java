/*
 * Confirms the idle-exit dialog. For exit type 1 it turns the chosen HH:MM time into a minute
 * count on the reader. It then records, from the pressed button, whether the setting always
 * applies, and calls checkAutoExit.
 */
package com.fenneLin.activityComm;

import com.fenneLin.config.Config;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;

import java.util.Date;

import app.strings.StringUtils;

final class IdleDialogListener extends SimpleButtonListener {
	final TtsPlayerPanel reader;
	IdleDialogListener(TtsPlayerPanel r)
	{
		reader = r;
	}
	
	@Override
	public final void onButtonClick(BaseDialog dialog, Object item, Object manager, int whichButton) {
		if(Config.ReaderSec.iTtsIdleExitType == 1 && StringUtils.isNotBlank(Config.ReaderSec.iTtsIdleExitTime)){
			// Parsing expects the zero-padded HH:MM text written by IdleTimePickListener: hours in
			// the first two characters and minutes after the colon.
			int hour = Integer.parseInt(Config.ReaderSec.iTtsIdleExitTime.substring(0, 2));
			int minute = Integer.parseInt(Config.ReaderSec.iTtsIdleExitTime.substring(3));
			// targetDate starts from the current time, so only its hours and minutes change.
			// Example: at 23:00 with 07:30 chosen, now is 930 minutes past the target, giving 1440
			// - 930 = 510 minutes.
			Date targetDate = new Date(System.currentTimeMillis());
			Date now = new Date(System.currentTimeMillis());
			targetDate.setHours(hour);
			targetDate.setMinutes(minute);
			// minutes until the chosen time of day, rolling over to tomorrow if already past
			if(now.after(targetDate)){
				reader.reader.ttsIdleLimit = 1440-(int)((now.getTime()-targetDate.getTime())/60000L);
			}else{
				reader.reader.ttsIdleLimit = (int) ((targetDate.getTime()-now.getTime())/60000L);
			}
		}
		
		// A button other than 0 or 1 leaves iTtsIdleQuitAlways unchanged, but checkAutoExit still
		// runs.
		if (0 == whichButton)
		{
			Config.ReaderSec.iTtsIdleQuitAlways = true;
		}
		else if (1 == whichButton)
		{
			Config.ReaderSec.iTtsIdleQuitAlways = false;
		}
		reader.reader.checkAutoExit();
	}
}
