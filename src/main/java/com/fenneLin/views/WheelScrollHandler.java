/*
 * Advances WheelView's scroller one frame per message and scrolls the wheel by the change since
 * the last frame. It re-posts the same message code until the scroller finishes. Then it justifies
 * the wheel for code 0 and finishes scrolling for any other code.
 */
package com.fenneLin.views;

import android.os.Handler;
import android.os.Message;

final class WheelScrollHandler extends Handler {
    final WheelView wheel;

    WheelScrollHandler(WheelView wheelView) {
        this.wheel = wheelView;
    }

    @Override
    public final void handleMessage(Message msg) {
        this.wheel.scroller.computeScrollOffset();
        int currY = this.wheel.scroller.getCurrY();
        // Example: lastScrollY 200 and currY 180 give a delta of 20.
        int delta = this.wheel.lastScrollY - currY;
        this.wheel.lastScrollY = currY;
        if (delta != 0) {
            this.wheel.doScroll(delta);
        }
        // Reaching the final Y forces the scroller to finish, so no further frame is posted.
        if (Math.abs(currY - this.wheel.scroller.getFinalY()) <= 0) {
            this.wheel.scroller.getFinalY();
            this.wheel.scroller.forceFinished(true);
        }
        if (this.wheel.scroller.isFinished()) {
            if (msg.what == 0) {
                this.wheel.justify();
            } else {
                this.wheel.finishScrolling();
            }
        } else {
            this.wheel.animationHandler.sendEmptyMessage(msg.what);
        }
    }
}
