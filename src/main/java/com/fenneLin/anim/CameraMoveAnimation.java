/*
 * Animation that moves a view toward a target while spinning it one full turn and shrinking it to
 * nothing, by building a Camera matrix on each frame. computeOffset, given two non-null views,
 * sets the travel from their screen positions; otherwise initialize falls back to a default offset
 * derived from the sizes it is given.
 */
package com.fenneLin.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class CameraMoveAnimation extends Animation {
	private float deltaX;
	private float depth;
	private float deltaY;
	private float fromScaleX = 1;
	private float fromScaleY = 1;
	private View targetView;
	private float pivotX;
	private float pivotY;
	private float toScaleX = 0;
	private float toScaleY = 0;
	private float fromRotation = 0;
	private float toRotation = 360;
	private boolean hasStartOffset = false;

	public CameraMoveAnimation(View targetView) {
		this.targetView = targetView;
	}

	public final void computeOffset(View startView, View endView) {
		if (null == startView || null == endView) {
			return;
		}
		
		hasStartOffset = true;
		final int[] startLoc = new int[2];
		startView.getLocationOnScreen(startLoc);
		
		final int[] endLoc = new int[2];
		endView.getLocationOnScreen(endLoc);
		
		this.deltaX = endLoc[0] - startLoc[0];
		// The y difference is start minus end because screen y grows downward while Camera y grows
		// upward. Half the target's height is then added in the travel direction, e.g. start y
		// 800, end y 200 and height 60 give 600 + 30 = 630.
		this.deltaY = startLoc[1] - endLoc[1];
		this.deltaY += this.deltaY > 0.f ?
				(endView.getHeight() / 2) : (-endView.getHeight() / 2);
	}

	@Override
	protected final void applyTransformation(float interpolatedTime, Transformation transformation) {
		float sx = 1.0f;
		float sy = 1.0f;

		final Matrix m = transformation.getMatrix();
		float rotation = fromRotation + (toRotation - fromRotation) * interpolatedTime;

		Camera mRotationCamera = new Camera();
		mRotationCamera.save();
		mRotationCamera.translate(deltaX * interpolatedTime, deltaY * interpolatedTime,
				depth * interpolatedTime);
		mRotationCamera.rotateZ(rotation);
		mRotationCamera.getMatrix(m);
		mRotationCamera.restore();
		
		if (fromScaleX != 1.0f || toScaleX != 1.0f) {
			sx = fromScaleX + ((toScaleX - fromScaleX) * interpolatedTime);
		}

		if (fromScaleY != 1.0f || toScaleY != 1.0f) {
			sy = fromScaleY + ((toScaleY - fromScaleY) * interpolatedTime);
		}

		if (pivotX == 0 && pivotY==0) {
			m.preScale(sx, sy);
		} else {
			m.preScale(sx, sy, pivotX, pivotY);
		}
		
		targetView.invalidate();
		// pivotX and pivotY are never set, so scaling is about the origin; shifting by half the
		// view's size before and after centres both the rotation and the scale on the view.
		m.preTranslate(-targetView.getWidth() / 2, -targetView.getHeight() / 2);
		m.postTranslate(targetView.getWidth() / 2, targetView.getHeight() / 2);
	}

	@Override
	public final void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		
		//compute the default offset
		if (!hasStartOffset) {
			this.deltaX = parentWidth;
			this.deltaY = height / 2 + 70;
			if (parentWidth > parentHeight) {
				depth = 100;
			}
			else {
				depth = 150;
			}
		}
	}
}
