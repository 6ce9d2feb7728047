/*
 * Swaps deepRefreshIcon to the selected image on ACTION_DOWN and back to the normal image on
 * ACTION_UP or ACTION_MOVE. Each event decodes its bitmap from assets again.
 */
package com.fennelin;

import android.view.MotionEvent;
import android.view.View;

final class RefreshTouchListener implements View.OnTouchListener {
	final WhszghNativeActivity activity;

	RefreshTouchListener(WhszghNativeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.deepRefreshIcon.setImageBitmap(this.activity.getBmpFromAsset("gd_refresh_select.png"));
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			activity.deepRefreshIcon.setImageBitmap(this.activity.getBmpFromAsset("gd_refresh_normal.png"));
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			activity.deepRefreshIcon.setImageBitmap(this.activity.getBmpFromAsset("gd_refresh_normal.png"));
		}
		// Returning false leaves the event unconsumed, so the view still receives it for its own
		// click handling.
		return false;
	}
}
