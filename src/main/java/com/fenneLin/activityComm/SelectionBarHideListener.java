/*
 * When the bar's exit animation ends, detaches its root view from the parent and clears the static
 * instance, so a later show builds a new bar.
 */
package com.fenneLin.activityComm;

import android.view.ViewGroup;
import android.view.animation.Animation;

final class SelectionBarHideListener implements Animation.AnimationListener {
	final SelectionBar owner;
	SelectionBarHideListener(SelectionBar owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onAnimationStart(Animation animation) {
		
	}
	
	@Override
	public final void onAnimationRepeat(Animation animation) {
		
	}
	
	@Override
	public final void onAnimationEnd(Animation animation) {
		((ViewGroup)owner.rootView.getParent()).removeView(owner.rootView);
		owner.rootView = null;
		SelectionBar.instance = null;
	}
}
