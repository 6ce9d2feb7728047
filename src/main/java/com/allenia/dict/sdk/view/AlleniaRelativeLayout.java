package com.allenia.dict.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** A result row (or its definition image) carrying its entry. */
public class AlleniaRelativeLayout extends RelativeLayout {

	SearchItem searchItem;

	public AlleniaRelativeLayout(Context context) {
		super(context);
	}

	public AlleniaRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
