package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TextIndicator extends LinearLayout {
	public TextIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
