package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A page of tags (search screen) that asks its callback to lay the tags out again whenever its
 * size changes; the call is posted, so it runs after the current layout pass.
 */
public class MyFrameLayout extends FrameLayout {
	FrameLayoutCallback callback;

	public MyFrameLayout(Context context) {
		super(context);
	}

	public MyFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setLayoutCallback(FrameLayoutCallback callback) {
		this.callback = callback;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (callback != null && w > 0 && (w != oldw || h != oldh)) {
			post(new FrameLayoutPostRunnable(this));
		}
	}
}
