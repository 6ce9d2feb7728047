package com.fenneLin.views;

/**
 * Told by a TextIndicator when the user picks another tab: the new index and the one before.
 */
public interface OnIndicatorChangeListener {
	void onIndicatorChanged(int index, int previous);
}
