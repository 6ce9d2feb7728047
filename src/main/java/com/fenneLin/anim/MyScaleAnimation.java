/*
 * Scale animation whose pivot is derived in initialize from the percent and value settings, and
 * which invalidates a target view on each frame. All scale ends default to 0, so without the
 * setters the view is drawn at zero size, and the target view must be set before the animation
 * runs.
 */
package com.fenneLin.anim;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * An animation that controls the scale of an object. You can specify the point
 * to use for the center of scaling.
 */
public class MyScaleAnimation extends Animation {
	private int pivotXValue;
	private int pivotYValue;
	private int pivotXType = ABSOLUTE;
	private int pivotYType = ABSOLUTE;
	private float pivotXPercent = 0.f;
	private float pivotYPercent = 0.f;
	private float fromScaleX = 0;
	private float toScaleX = 0;
	private float fromScaleY = 0;
	private float toScaleY = 0;
	private float pivotXPixels = 0;
	private float pivotYPixels = 0;
	private View targetView;

	public MyScaleAnimation() {
	}

	public MyScaleAnimation(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setFromScaleX(float fromScaleX) {
		this.fromScaleX = fromScaleX;
	}
	
	public final void setPivotXValue(int pivotXValue) {
		this.pivotXValue = pivotXValue;
	}
	
	public final void setTargetView(View targetView) {
		this.targetView = targetView;
	}
	
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {

		float sx = 1.0f;
		float sy = 1.0f;
		
		// A factor is interpolated only when either end differs from 1; e.g. from 0.5 to 1 at time
		// 0.5 gives 0.75.
		if (fromScaleX != 1.0f || toScaleX != 1.0f) {
			sx = fromScaleX + ((toScaleX - fromScaleX) * interpolatedTime);
		}
		
		if (fromScaleY != 1.0f || toScaleY != 1.0f) {
			sy = fromScaleY + ((toScaleY - fromScaleY) * interpolatedTime);
		}

		if (pivotXPixels == 0 && pivotYPixels==0) {
			// setScale replaces the whole matrix; with both pivots 0 the scale is about the view's
			// top-left corner.
			t.getMatrix().setScale(sx, sy);
		} else {
			t.getMatrix().setScale(sx, sy, pivotXPixels, pivotYPixels);
		}
		
		targetView.invalidate();
	}

	public final void setToScaleX(float toScaleX) {
		this.toScaleX = toScaleX;
	}
	
	public final void setPivotYValue(int pivotYValue) {
		this.pivotYValue = pivotYValue;
	}
	
	public final void setFromScaleY(float fromScaleY) {
		this.fromScaleY = fromScaleY;
	}
	
	public final void setToScaleY(float toScaleY) {
		this.toScaleY = toScaleY;
	}
	
	public final void setPivotYPercent(float pivotYPercent) {
		this.pivotYPercent = pivotYPercent;
	}
	
	public final void setPivotXPercent(float pivotXPercent) {
		this.pivotXPercent = pivotXPercent;
	}
	
	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);

		// The pivot is the parent size times the percent, over the parent size minus the value;
		// e.g. width 480, percent 100 and value 80 give 48000 / 400 = 120.
		pivotXPixels = parentWidth * pivotXPercent
						/ (parentWidth - this.pivotXValue);
		pivotYPixels = parentHeight * pivotYPercent
		        		/ (parentHeight - this.pivotYValue);
		
	}
}
