/*
 * Switches the popup's arrow between pointing up and down by swapping its drawable and setting its
 * top margin in the owner's layout. Both icons are assigned by AnchoredPopup after construction.
 */
package com.fenneLin.dialog;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;

final class ArrowController
{

	Drawable upIcon;
	Drawable downIcon;
	/**
	 * 1 after pointUp, -1 after pointDown, 0 before either; updatePosition reads it to choose how
	 * the popup grows.
	 */
	int state;
	ImageView arrowView;
	final AnchoredPopup owner;

	public ArrowController(AnchoredPopup owner, ImageView arrow)
	{
		this.owner = owner;
		arrowView = arrow;
	}

	public void pointUp()
	{
		LayoutParams params = (LayoutParams) owner.arrow.arrowView.getLayoutParams();
		// Margin is minus the owner's saved popup height, e.g. -200 for a 200px popup.
		params.topMargin = -owner.savedHeight;
		arrowView.setImageDrawable(upIcon);
		state = 1;
	}


	public void setTopMargin(int top)
	{
		((LayoutParams) owner.arrow.arrowView.getLayoutParams()).topMargin = top;
	}


	public void pointDown()
	{
		LayoutParams params = (LayoutParams) owner.arrow.arrowView.getLayoutParams();
		// Fixed negative margin of 30.5dp converted to pixels.
		params.topMargin = -owner.dpToPx(30.5f); 
		arrowView.setImageDrawable(downIcon);
		state = -1;
	}

}
