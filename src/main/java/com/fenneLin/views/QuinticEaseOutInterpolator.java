/*
 * Quintic ease-out curve (t-1)^5+1 that rises fast and slows towards 1; e.g. t=0.5 gives 0.96875.
 */
package com.fenneLin.views;

import android.view.animation.Interpolator;

final class QuinticEaseOutInterpolator implements Interpolator {
    QuinticEaseOutInterpolator() {
    }

    @Override
    public final float getInterpolation(float t) {
        float t2 = t - 1.0f;
        return (t2 * t2 * t2 * t2 * t2) + 1.0f;
    }
}
