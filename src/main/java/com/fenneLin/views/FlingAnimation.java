/*
 * Animates the three FlingGallery pages from their current scroll offset to the offset of a chosen
 * page. moveToPage records the start, target and distance and sets duration and interpolator from
 * the gallery before the animation runs. applyTransformation then moves the pages each frame.
 * getTransformation stops early once the gallery reports a touch or drag, and on a normal end it
 * snaps all three pages to the target.
 */
package com.fenneLin.views;

import android.view.animation.Animation;
import android.view.animation.Transformation;

final class FlingAnimation extends Animation {
    final FlingGallery gallery;
    private boolean animating = false;
    private int currentPage = 0;
    private int startOffset = 0;
    private int targetOffset = 0;
    private int distance = 0;

    public FlingAnimation(FlingGallery g) {
        this.gallery = g;
    }

    public final void moveToPage(int index) {
        int i = -1;
        if (this.currentPage != index) {
            if (this.animating) {
                // A new page requested mid-animation gets direction 1 when it is the previous page
                // of the current one, otherwise -1.
                int direction = index == FlingGallery.prevPageIndex(this.currentPage) ? 1 : -1;
                // When the running travel (negative distance counts as 1) points the same way as
                // the new request, every page is snapped to the old target first, so the new
                // travel starts from a settled page.
                if ((this.distance < 0 ? 1 : i) == direction) {
                    this.gallery.pages[0].setScrollOffset(this.targetOffset, this.currentPage);
                    this.gallery.pages[1].setScrollOffset(this.targetOffset, this.currentPage);
                    this.gallery.pages[2].setScrollOffset(this.targetOffset, this.currentPage);
                }
            }
            this.currentPage = index;
        }
        // The start comes from the focused page's live scroll, so an interrupted drag or animation
        // carries on from where it stopped.
        this.startOffset = this.gallery.pages[this.currentPage].getScrollOffset();
        this.targetOffset = this.gallery.getPageOffset(this.currentPage, this.currentPage);
        this.distance = this.targetOffset - this.startOffset;
        setDuration((long) this.gallery.animationDuration);
        setInterpolator(this.gallery.interpolator);
        this.animating = true;
    }

    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation t) {
        // Clamping keeps the offset from overshooting the target.
        if (interpolatedTime > 1.0f) {
            interpolatedTime = 1.0f;
        }
        // Example: start 0, distance -480, interpolatedTime 0.5 gives offset -240.
        int offset = this.startOffset + ((int) (((float) this.distance) * interpolatedTime));
        for (int i = 0; i < 3; i++) {
            // The page on the far side of the travel direction stays off-screen and is not moved
            if ((this.distance > 0 && i != FlingGallery.nextPageIndex(this.currentPage))
                    || (this.distance < 0 && i != FlingGallery.prevPageIndex(this.currentPage))) {
                this.gallery.pages[i].setScrollOffset(offset, this.currentPage);
            }
        }
    }

    @Override
    public final boolean getTransformation(long currentTime, Transformation outTransformation) {
        // An unfinished animation ends at once if the gallery is touched or dragging, leaving the
        // pages where the last frame put them.
        boolean moreAnimation = super.getTransformation(currentTime, outTransformation);
        if (moreAnimation) {
            if (this.gallery.touched || this.gallery.dragging) {
                moreAnimation = false;
            } else {
                moreAnimation = true;
            }
        } else {
            // On a normal finish all pages are set to the exact target, removing any rounding left
            // by the int cast in applyTransformation.
            this.gallery.pages[0].setScrollOffset(this.targetOffset, this.currentPage);
            this.gallery.pages[1].setScrollOffset(this.targetOffset, this.currentPage);
            this.gallery.pages[2].setScrollOffset(this.targetOffset, this.currentPage);
            this.animating = false;
        }
        return moreAnimation;
    }
}
