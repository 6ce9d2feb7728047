/*
 * Turns touch gestures into FlingGallery actions. A down marks the gallery as touched. A scroll
 * drags all three pages together, with a speed limit tied to the animation speed. A horizontal
 * fling moves to the previous or next page, and a single tap is passed to the gallery's tap
 * listener.
 */
package com.fenneLin.views;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
    final FlingGallery gallery;

    private FlingGestureListener(FlingGallery flingGallery) {
        this.gallery = flingGallery;
    }

    FlingGestureListener(FlingGallery flingGallery, byte b) {
        this(flingGallery);
    }

    @Override
    public final void onLongPress(MotionEvent e) {
        this.gallery.resetFlingDirection();
        this.gallery.processGesture();
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        if (this.gallery.tapListener != null) {
            this.gallery.tapListener.onScreenTap(e);
        }
        this.gallery.resetFlingDirection();
        return false;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        this.gallery.markTouched();
        this.gallery.resetFlingDirection();
        // Returning true reports the down event as consumed.
        return true;
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        MotionEvent e = e2;
        if (e.getAction() == MotionEvent.ACTION_MOVE) {
            // The first move of a drag records the start time and the focused page's scroll
            // offset; later moves are measured from these.
            if (!this.gallery.dragging) {
                this.gallery.markTouched();
                this.gallery.markDragging();
                this.gallery.resetFlingDirection();
                this.gallery.scrollTimestamp = System.currentTimeMillis();
                this.gallery.currentOffset = this.gallery.pages[this.gallery.currentPageIndex].getScrollOffset();
            }
            // The drag may not get ahead of the distance an animation would cover in the elapsed time
            float max_scroll = (this.gallery.galleryWidth / (((float) this.gallery.animationDuration) / 1000.0f)) * ((((float) (System.currentTimeMillis() - this.gallery.scrollTimestamp)) * 1.0f) / 1000.0f);
            float delta = e1.getX() - e.getX();
            // Example: width 480 and duration 500 ms allow 960 px/s, so 100 ms into the drag the
            // delta is capped at ±96 px.
            if (delta < (max_scroll * -1.0f)) {
                delta = -1.0f * max_scroll;
            }
            if (delta > max_scroll) {
                delta = max_scroll;
            }
            int offset = Math.round(((float) this.gallery.currentOffset) + delta);
            // The offset stays within one gallery width either side of the starting position.
            if (offset >= this.gallery.galleryWidth) {
                offset = this.gallery.galleryWidth;
            }
            if (offset <= this.gallery.galleryWidth * -1) {
                offset = this.gallery.galleryWidth * -1;
            }
            // All three pages get the same offset so they move as one strip.
            this.gallery.pages[0].setScrollOffset(offset, this.gallery.currentPageIndex);
            this.gallery.pages[1].setScrollOffset(offset, this.gallery.currentPageIndex);
            this.gallery.pages[2].setScrollOffset(offset, this.gallery.currentPageIndex);
        }
        return false;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Flings that travel more than 250 px vertically are ignored. Otherwise a horizontal
        // travel of more than 120 px at more than 400 px/s changes page: moving right goes to the
        // previous page, moving left to the next.
        if (Math.abs(e1.getY() - e2.getY()) <= 250.0f) {
            if (e2.getX() - e1.getX() > 120.0f && Math.abs(velocityX) > 400.0f) {
                this.gallery.movePrevious();
            }
            if (e1.getX() - e2.getX() > 120.0f && Math.abs(velocityX) > 400.0f) {
                this.gallery.moveNext();
            }
        }
        return false;
    }
}
