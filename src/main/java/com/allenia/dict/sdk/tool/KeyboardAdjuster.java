package com.allenia.dict.sdk.tool;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * Resizes a full-screen layout to the part of the window the soft keyboard leaves visible
 * (adjustResize does not act on full-screen windows).
 */
public class KeyboardAdjuster {

	private final View child;
	private int usableHeightPrevious;

	private KeyboardAdjuster(View child) {
		this.child = child;
		child.getViewTreeObserver().addOnGlobalLayoutListener(new SoftInputLayoutListener(this));
	}

	public static void attach(View view) {
		if (view != null) {
			new KeyboardAdjuster(view);
		}
	}

	void adjust() {
		Rect r = new Rect();
		child.getWindowVisibleDisplayFrame(r);
		int usableHeightNow = r.bottom - r.top;
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (usableHeightNow <= 0 || params == null || usableHeightNow == usableHeightPrevious) {
			return;
		}
		int sansKeyboard = child.getRootView().getHeight();
		int difference = sansKeyboard - usableHeightNow;
		if (difference > sansKeyboard / 4) {
			// the keyboard is up
			params.height = sansKeyboard - difference;
		} else {
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		}
		child.requestLayout();
		usableHeightPrevious = usableHeightNow;
	}
}
