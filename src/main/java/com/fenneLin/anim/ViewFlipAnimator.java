package com.fenneLin.anim;

import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

/**
 * Runs a 3D flip animation between two views, combining a
 * {@link FlipAnimation} on the outgoing view with a scale animation on the
 * incoming view, and reports the end to an optional callback.
 */
public final class ViewFlipAnimator {

	// singleton instance
	private static ViewFlipAnimator instance;
	
	// the duration of animation.
	private static long animDuration = 700;

	/**
	 * scale animation applied to the incoming view
	 */
	private MyScaleAnimation scaleAnim;
	/**
	 * flip animation applied to the outgoing view
	 */
	private FlipAnimation flipAnim;
	/**
	 * animation listener
	 */
	FlipCallback listener;

	/**
	 * One scale and one flip animation are reused, so each new flip reconfigures the objects used
	 * by the previous one.
	 */
	private ViewFlipAnimator() {
		scaleAnim = new MyScaleAnimation();
		scaleAnim.setDuration(animDuration);
		
		flipAnim = new FlipAnimation();
		flipAnim.setDuration(animDuration);
		flipAnim.setFillAfter(false);
	}
	
	public static ViewFlipAnimator getInstance() {
		if (null == instance) {
			instance = new ViewFlipAnimator();
		}
		return instance;
	}

	/**
	 * Animate a 3D flip animation
	 * 
	 * @param out
	 *            view to put out on flip
	 * @param in
	 *            view to put in on flip
	 * @param ySc
	 *            Y-scale to apply
	 * @param start
	 *            initial degree
	 * @param end
	 *            final degree
	 * @param centerX
	 *            point around which the rotation occurs
	 * @param centerY
	 *            point around which the rotation occurs
	 * @param reverse
	 *            true if the animation should be reversed
	 */
	private void animateFlip(final View out, final View in, float ySc, float start, float end,
			float centerX, float centerY, boolean reverse) {
		// set parameters
		flipAnim.setFlipParams(start, end, centerX, centerY, reverse);
		// listener and Y scale
		flipAnim.setAnimationListener(new FlipAnimationListener(this, reverse, out, in));
		flipAnim.setScaleY(ySc);

		// start animation painting
		startAnimationOn(out, flipAnim);
	}

	private void animateScale(View out, final View iv, final boolean isFlippingIn, int hw, int lm, int tm,
			int vm, int rm, int bm) {
		// Rotation centre for the outgoing flip: x = hw, y = tm.
		int[] loc = { hw, tm };

		float startY = bm;
		float endY = bm + tm;
		// endY becomes the larger of bm + tm and the screen height. Example: bm 400, tm 200 and
		// height 800 give endY 800, ySc 800 / 400 - 1 = 1.0 and heightBegin 0.5.
		if (!(endY > DisplayInfo.screenHeight)) {
			endY = DisplayInfo.screenHeight;
		}
		float widthEnd = 1.0f;
		// Example: rm 240 on a 480 px wide screen starts the width at scale 0.5. DisplayInfo
		// screen sizes must be set before this runs.
		float widthBegin = (float) rm / DisplayInfo.screenWidth;

		float heightEnd = 1.0f;
		float ySc = endY / startY - 1.0f;
		float heightBegin = startY / endY;

		scaleAnim.setTargetView(iv);
		scaleAnim.setPivotYValue(bm);
		scaleAnim.setPivotXValue(rm);

		// Flipping out grows the incoming view to full size while out turns 0 to -180 degrees;
		// flipping in runs the reverse after moving out to (lm, vm).
		if (!isFlippingIn) {
			out.setVisibility(View.VISIBLE);
			iv.setVisibility(View.VISIBLE);
			scaleAnim.setFromScaleX(widthBegin);
			scaleAnim.setToScaleX(widthEnd);
			scaleAnim.setFromScaleY(heightBegin);
			scaleAnim.setToScaleY(heightEnd);
			scaleAnim.setPivotYPercent(loc[1]);
			scaleAnim.setPivotXPercent(loc[0]);
			animateFlip(out, iv, ySc, 0, -180, loc[0], loc[1], false);
			startAnimationOn(iv, scaleAnim);
		}
		else {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) out.getLayoutParams();
			params.leftMargin = lm;
			params.topMargin = vm;
			out.requestLayout();
			out.setVisibility(View.VISIBLE);
			iv.setVisibility(View.VISIBLE);
			scaleAnim.setFromScaleX(widthEnd);
			scaleAnim.setToScaleX(widthBegin);
			scaleAnim.setFromScaleY(heightEnd);
			scaleAnim.setToScaleY(heightBegin);
			scaleAnim.setPivotYPercent(vm);
			scaleAnim.setPivotXPercent(lm);
			animateFlip(out, iv, ySc, -180, 0, lm, vm, true);
			startAnimationOn(iv, scaleAnim);
		}
	}

	/**
	 * Starts the given animation on a view.
	 * 
	 * @param v
	 *            view to apply animation
	 * @param ani
	 *            animation to apply
	 */
	private static void startAnimationOn(final View v, Animation ani) {
		// trigger animation when window is next repainted
		ani.setStartTime(-1);
		v.setAnimation(ani);
		v.invalidate();
	}

	/**
	 * Whether view1 and view2 are both non-null
	 */
	private static boolean areViewsNonNull(View view1, View view2) {
		return view1 != null && view2 != null;
	}
	
	/**
	 * Flips from the out view to the in view.
	 * 
	 * @param out
	 *            the view that will disappear
	 * @param in
	 *            the view that will appear
	 */
	public final void animateOut(View out, View in, int hw, int lm, int tm, int vm, int rm, int bm) {
		if (areViewsNonNull(out, in)) {
			// here start doing the flip animation
			animateScale(out, in, false, hw, lm, tm, vm, rm, bm);
		}
	}
	
	/**
	 * sets the animation listener
	 */
	public final void setListener(FlipCallback listener) {
		this.listener = listener;
	}

	/**
	 * Animate a view to go into screen.
	 * 
	 * @param out
	 *            the view that is already displayed
	 * @param in
	 *            the view that is going to be shown
	 */
	public final void animateIn(View out, View in, int hw, int lm, int tm, int vm, int rm,
			int bm) {
		if (areViewsNonNull(out, in)) {
			// here start doing the flip animation
			animateScale(out, in, true, hw, lm, tm, vm, rm, bm);
		}
	}
}
