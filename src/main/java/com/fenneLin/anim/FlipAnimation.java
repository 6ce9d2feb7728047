package com.fenneLin.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Flips a view about the Y axis while sliding and stretching it. The rotation always runs from
 * fromDegrees to toDegrees; reverse only plays the slide and the stretch backwards.
 */
public final class FlipAnimation extends Animation
{
	private float fromDegrees = 0;
	private float toDegrees = 0;
	private float translateX = 0;
	private float translateY = 0;
	private float translateZ = 0;
	private float scaleY = 9f;
	private boolean reverse = false;
	private Camera camera;
	public final void setScaleY(float scale)
	{
		scaleY = scale;
	}
	public final void setFlipParams(float fromD, float toD, float x, float y, boolean rev)
	{
		fromDegrees = fromD;
		toDegrees = toD;
		translateX = x;
		translateY = y;
		// The Z offset is reset to 0 on every call, so the camera only moves in X and Y.
		translateZ = 0.0f;
		reverse = rev;
	}
	@Override
	protected final void applyTransformation(float interpolatedTime, Transformation t)
	{
		final float fromDegrees = this.fromDegrees;
		// Linear blend: from 0 to 90 at time 0.5 gives 45 degrees.
		float degrees = fromDegrees + ((toDegrees - fromDegrees) * interpolatedTime);
		final float translateX = this.translateX;
		final float translateY = this.translateY;
		Camera camera = this.camera;
		final Matrix matrix = t.getMatrix();
		// save and restore keep camera moves from adding up across frames, so each frame starts
		// fresh.
		camera.save();
		if (!reverse) {
			camera.translate(-translateX*interpolatedTime, translateY*interpolatedTime, translateZ*interpolatedTime);
		} else {
			camera.translate(-translateX*(1.0f - interpolatedTime), translateY*(1.0f - interpolatedTime), translateZ*(1.0f - interpolatedTime));
		}
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();
		if (reverse) {
			// Growth undoes itself over time: x scale is 5 at time 0 and 1 at time 1; with scaleY
			// 9, y scale goes from 10 to 1.
			matrix.preScale(1.0f + 4.0f*(1.0f - interpolatedTime), 1.0f + scaleY*(1.0f - interpolatedTime));
		} else {
			matrix.preScale(1.0f + 4.0f*interpolatedTime, 1.0f + scaleY*interpolatedTime);
		}
	}
	@Override
	public final void initialize(int width, int height, int parentWidth, int parentHeight)
	{
		super.initialize(width, height, parentWidth, parentHeight);
		// applyTransformation depends on this camera, so initialize must run before the first
		// frame.
		this.camera = new Camera();
	}
}
