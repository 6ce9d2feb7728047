/*
 * On each timer run, posts a BackgroundResetTask to the UI thread, but only while the activity's
 * selectedIndex is not -1.
 */
package com.fennelin;

import java.util.TimerTask;

final class BackgroundTimerTask extends TimerTask {
	final WhszghNativeActivity activity;

	BackgroundTimerTask(WhszghNativeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (this.activity.selectedIndex != -1)
			activity.runOnUiThread(new BackgroundResetTask(this));
	}
}
