/*
 * Turns a leftward swipe in the folder browser into a move to the parent folder.
 */
package com.fenneLin.activityComm;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class FlingListener extends GestureDetector.SimpleOnGestureListener {

	final FilePathSelect owner;
	
	FlingListener(FilePathSelect owner_) {
		owner = owner_;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// For example, a start x of 300 and an end x of 200 pass the 50 px test only if the
		// vertical drift is under 100 px.
		if(e1.getX() - e2.getX() > 50 && Math.abs(velocityX) > 100 && Math.abs(e1.getY() - e2.getY()) < e1.getX() - e2.getX())
		{
			FilePathSelect.goToParent(owner);
		}
		// Returning false leaves the event unconsumed.
		return false;
	}

}
