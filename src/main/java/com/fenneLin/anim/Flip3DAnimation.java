package com.fenneLin.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * An animation that rotates the view on the Y axis between two specified angles.
 * This animation also adds a translation on the Z axis (depth).
 */
public final class Flip3DAnimation extends Animation {
    private final float  fromDegrees;
    private final float  toDegrees;
    private final float  centerX;
    private final float  centerY;
    private final float  depth;
    private final boolean reverse;
    private       Camera   camera;

    /** Creates a new 3D flip animation between the specified starting and ending angles.
     * @param fromDegrees the degree that the animation starts at
     * @param toDegrees the degree that the animation stops at
     * @param centerX the X center of the animation
     * @param centerY the Y center of the animation
     * @param reverse true if the translation should be reversed, false otherwise
     */
    public Flip3DAnimation(float fromDegrees, float toDegrees,
            float centerX, float centerY, boolean reverse) {
        this.fromDegrees = fromDegrees;
        this.toDegrees  = toDegrees;
        this.centerX    = centerX;
        this.centerY    = centerY;
        // Fixed depth, so the view sits 310 units back at the far end of the Z move.
        this.depth      = 310;
        this.reverse    = reverse;
    }

    @Override
	protected final void applyTransformation(float interpolatedTime, Transformation t) {
        final float    fromDegrees  = this.fromDegrees;
        final float       degrees   = fromDegrees + ((toDegrees - fromDegrees) * interpolatedTime);
        final float       centerX   = this.centerX;
        final float       centerY   = this.centerY;
        // The camera is created in initialize, so this must not run before initialize.
        final Camera      camera    = this.camera;
        final Matrix      matrix    = t.getMatrix();

        camera.save();
        // Reversed, the view recedes from 0 to depth; otherwise it comes forward from depth to 0.
        // At t = 0.25 that is 77.5 and 232.5.
        if (reverse) {
            camera.translate(0.0f, 0.0f, depth * interpolatedTime);
        } else {
            camera.translate(0.0f, 0.0f, depth * (1.0f - interpolatedTime));
        }
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();

        // These translations move the rotation axis to (centerX, centerY).
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }

	@Override
	public final void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
	}
}
