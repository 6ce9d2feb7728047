package com.fenneLin.anim;

/**
 * ViewFlipAnimator holds one such callback at a time.
 */
public interface FlipCallback {
	/**
	 * called as the flip animation ends
	 * @param phase 1 if the flip was reversed, 0 otherwise.
	 */
	public void onFlipFinished(int phase);
}
