/*
 * Listener for a flip animation that, when it ends, hides one of its two views and reports the
 * direction to the owning ViewFlipAnimator's callback, if one is set.
 */
package com.fenneLin.anim;

import android.view.View;
import android.view.animation.Animation;

final class FlipAnimationListener implements Animation.AnimationListener {
	final ViewFlipAnimator animator;
	boolean isShowing;
	View firstView;
	View secondView;

	FlipAnimationListener(ViewFlipAnimator animator, boolean isShowing, View firstView, View secondView) {
		this.animator = animator;
		this.isShowing = isShowing;
		this.firstView = firstView;
		this.secondView = secondView;
	}
	@Override
	public final void onAnimationEnd(Animation animation) {
		// hide the view
		if (isShowing) {
			secondView.setVisibility(View.GONE);
		}
		else {
			firstView.setVisibility(View.GONE);
		}

		if (null != animator.listener) {
			animator.listener.onFlipFinished(isShowing ? 1 : 0);
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		if (null != animator.listener) {
			FlipCallback callback = animator.listener;
			boolean showing = isShowing;
		}
	}
}
