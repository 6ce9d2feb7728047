package com.allenia.dict.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** Root of the pop-up; reports its size changes to a listener. */
public class AlleniaResizeLayout extends LinearLayout {

	private KeyboardSizeListener listener;

	public AlleniaResizeLayout(Context context) {
		super(context);
	}

	public AlleniaResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	void setOnSizeChangedListener(KeyboardSizeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (listener != null) {
			listener.onSizeChanged(w, h, oldw, oldh);
		}
	}
}
