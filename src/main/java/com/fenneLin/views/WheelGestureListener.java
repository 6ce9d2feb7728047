/*
 * Feeds touch gestures to WheelView. A down during scrolling stops the running motion and pending
 * messages. A scroll moves the wheel by the finger's vertical travel, and a fling starts the
 * scroller from the wheel's absolute position.
 */
package com.fenneLin.views;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class WheelGestureListener extends GestureDetector.SimpleOnGestureListener {
    final WheelView wheel;

    WheelGestureListener(WheelView wheelView) {
        this.wheel = wheelView;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        // When the wheel is not scrolling, returning false leaves the down event unconsumed.
        if (!this.wheel.scrollingPerformed) {
            return false;
        }
        this.wheel.scroller.forceFinished(true);
        this.wheel.clearMessages();
        return true;
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        this.wheel.startScrolling();
        // GestureDetector reports distanceY as the previous minus the new position, so it is
        // negated to move with the finger.
        this.wheel.doScroll((int) (-distanceY));
        return true;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Absolute position: e.g. item 3 with item height 40 and scrolling offset 5 gives 125.
        this.wheel.lastScrollY = (this.wheel.currentItem * this.wheel.getItemHeight()) + this.wheel.scrollingOffset;
        // Cyclic wheels may fling without practical limit in both directions; other wheels are
        // bounded from 0 to count times item height.
        int maxY = this.wheel.cyclic ? Integer.MAX_VALUE : this.wheel.adapter.getCount() * this.wheel.getItemHeight();
        // The fling velocity is halved and negated before it is passed to the scroller.
        this.wheel.scroller.fling(0, this.wheel.lastScrollY, 0, ((int) (-velocityY)) / 2, 0, 0, this.wheel.cyclic ? -maxY : 0, maxY);
        this.wheel.startScrollAnimation();
        return true;
    }
}
