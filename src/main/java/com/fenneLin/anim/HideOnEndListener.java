/*
 * Hides a single stored view with GONE when the animation it listens to ends.
 */
package com.fenneLin.anim;

import android.view.View;
import android.view.animation.Animation;

final class HideOnEndListener implements Animation.AnimationListener {
	private View hideTarget;

	/**
	 * Must be called before the animation ends; each call replaces the previous target.
	 */
	public final void setHideTarget(View hideTarget) {
		this.hideTarget = hideTarget;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		hideTarget.setVisibility(View.GONE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
