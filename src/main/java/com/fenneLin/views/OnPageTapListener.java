/*
 * Receives the event of each single tap that FlingGallery's gesture listener detects.
 */
package com.fenneLin.views;

import android.view.MotionEvent;

public interface OnPageTapListener {
    void onScreenTap(MotionEvent motionEvent);
}
