/*
 * TimerTask that clears the LocusPassWordView's selection and uses postInvalidate, because it runs
 * on the Timer's thread, not the UI thread.
 */
package com.fenneLin.views;

import java.util.TimerTask;

final class LocusPassWordTimerTask extends TimerTask {
	final LocusPassWordView view;

	LocusPassWordTimerTask(LocusPassWordView view) {
		this.view = view;
	}

	public final void run() {
		view.clearSelection();
		view.postInvalidate();
	}
}
