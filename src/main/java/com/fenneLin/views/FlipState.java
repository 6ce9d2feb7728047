/*
 * Mutable holder for a position and integer offsets, plus three state codes numbered 0 to 2: idle,
 * drag and animating.
 */
package com.fenneLin.views;

public final class FlipState {
	public static int STATE_IDLE = 0;
	public static int STATE_DRAG = 1;
	public static int STATE_ANIMATING = 2;
	public float posX, posY;

	public int offsetX = 0, offsetY = 0;

	public FlipState() {}

	public FlipState(float x, float y) {
		this.posX = x;
		this.posY = y;
	}
}
