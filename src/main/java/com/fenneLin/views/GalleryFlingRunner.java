/*
 * fling and scrollBy load the Scroller and post this runnable. Each run reads the scroller's new X
 * and shifts the gallery's children by the difference from the previous X, capped at just under
 * the padded width. It reposts until the scroller is done or, with overscroll on, an end item
 * reaches its edge. The gallery's flinging flag is set when a move starts and is cleared, or left
 * to onFlingEnd, when it ends, and stop cancels any pending run.
 */
package com.fenneLin.views;

import android.widget.Scroller;

import com.fenneLin.adapter.SelectableAdapter;

/**
 * Drives a fling or scroll of the gallery by reposting itself until the scroller finishes
 */
final class GalleryFlingRunner implements Runnable {

    Scroller scroller;
    /**
     * Last X value for the scroller
     */
    private int lastFlingX;
    final MyGallery gallery;

    public GalleryFlingRunner(MyGallery gallery1) {
        gallery = gallery1;
        scroller = new Scroller(gallery.getContext());
    }

    /**
     * flag true means the move ran out and onFlingEnd is called; false, from stop, only clears
     * flinging. A SelectableAdapter is given the current flinging value before either branch.
     */
    private void finishFling(boolean flag) {
        scroller.forceFinished(true);
        if(gallery.adapter instanceof SelectableAdapter){
            ((SelectableAdapter) gallery.adapter).setSelectable(gallery.flinging);
        }
        if(flag) {
            gallery.onFlingEnd();
            return;
        } else {
            gallery.flinging = false;
            return;
        }
    }

    private void cancelPending() {
        gallery.removeCallbacks(this);
    }

    public final void stop() {
        gallery.removeCallbacks(this);
        finishFling(false);
    }

    /**
     * Zero velocity is ignored, so nothing is posted and flinging is left as it was.
     */
    public final void fling(int velocityX) {
        if(velocityX != 0) {
            gallery.flinging = true;
            cancelPending();
            // A negative velocity starts at Integer.MAX_VALUE so X can fall, and a positive one
            // starts at 0 so it can rise; either way X stays in the 0 to MAX_VALUE range given to
            // the scroller.
            int flingX = velocityX < 0 ? 0x7fffffff : 0;
            lastFlingX = flingX;
            scroller.fling(flingX, 0, velocityX, 0, 0, 0x7fffffff, 0, 0x7fffffff);
            gallery.post(this);
        }
    }

    public final void scrollBy(int offset) {
        if(offset != 0) {
            gallery.flinging = true;
            cancelPending();
            lastFlingX = 0;
            // Scrolls X from 0 to -offset, so the deltas in run add up to +offset; e.g. offset 120
            // gives steps that sum to 120 over scrollDuration.
            scroller.startScroll(0, 0, -offset, 0, gallery.scrollDuration);
            gallery.post(this);
        }
    }

    public final void run() {
        // An empty gallery ends the move at once, with the end callback.
        if(gallery.itemCount == 0) {
            finishFling(true);
        } else {
            gallery.atBoundary = false;
            Scroller scroller1 = scroller;
            boolean flag = scroller1.computeScrollOffset();
            int x = scroller1.getCurrX();
            int delta = lastFlingX - x;
            // A positive step marks the first visible position as pending selection and a negative
            // one the last. Each step is capped at one less than the padded width, e.g. width 500
            // with 20 padding on each side caps it at 459.
            if(delta > 0) {
                gallery.pendingSelection = gallery.firstPosition;
                delta = Math.min((gallery.getWidth() - gallery.getPaddingLeft()) - gallery.getPaddingRight() - 1, delta);
            } else
            if(delta < 0) {
                int i = gallery.getChildCount() - 1;
                gallery.pendingSelection = gallery.firstPosition + i;
                delta = Math.max(-(gallery.getWidth() - gallery.getPaddingRight() - gallery.getPaddingLeft() - 1), delta);
            }
            // Hits the boundary when moving positive with the first item's left edge already at
            // the left padding, or moving negative with the last item's right edge inside the
            // right padding. The step is still applied below before the move finishes.
            if(gallery.overscrollEnabled && (delta > 0 && gallery.firstPosition == 0 && gallery.getChildAt(0).getLeft() >= gallery.getPaddingLeft() || delta < 0 && gallery.firstPosition + gallery.getChildCount() == gallery.itemCount && gallery.getChildAt(gallery.getChildCount() - 1).getRight() <= (gallery.getRight() - gallery.getLeft()) - gallery.getPaddingRight())) {
                gallery.atBoundary = true;
                gallery.doCallback();
            }
            gallery.offsetChildren(delta);
            // computeScrollOffset returns false once the scroller has finished, which is the usual
            // way the loop ends.
            if(flag && !gallery.atBoundary) {
                lastFlingX = x;
                gallery.post(this);
            } else {
                finishFling(true);
            }
        }
    }
}
