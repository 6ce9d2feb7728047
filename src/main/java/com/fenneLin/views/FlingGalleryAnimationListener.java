/*
 * Animation listener for FlingGallery whose three callbacks all do nothing; it only holds the
 * gallery it was created with.
 */
package com.fenneLin.views;

import android.view.animation.Animation;

final class FlingGalleryAnimationListener implements Animation.AnimationListener {
    final FlingGallery gallery;

    FlingGalleryAnimationListener(FlingGallery flingGallery) {
        this.gallery = flingGallery;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
    }
}
