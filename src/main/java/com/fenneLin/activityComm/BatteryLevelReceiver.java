/*
 * Receives a battery broadcast and passes the charge, as a whole percentage, to
 * pageView.setScrollDuration.
 */
package com.fenneLin.activityComm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BatteryLevelReceiver extends BroadcastReceiver {
	final TextReader reader;

	BatteryLevelReceiver(TextReader textreader) {
		super();
		reader = textreader;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		int i = intent.getIntExtra("level", 0);
		int j = intent.getIntExtra("scale", 100);
		// Integer math scales level/scale to 0..100, e.g. level 45 of scale 50 gives 90; a missing
		// scale counts as 100.
		reader.pageView.setScrollDuration(i * 100 / j);
	}
}
