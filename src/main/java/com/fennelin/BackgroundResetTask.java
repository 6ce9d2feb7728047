/*
 * Runs on the UI thread. It sets the pageBackground of the timer task's activity back to white.
 */
package com.fennelin;

import android.graphics.Color;

final class BackgroundResetTask implements Runnable {
	final BackgroundTimerTask task;

	BackgroundResetTask(BackgroundTimerTask task) {
		super();
		this.task = task;
	}

	@Override
	public final void run() {
		task.activity.pageBackground.setBackgroundColor(Color.WHITE);
	}
}
