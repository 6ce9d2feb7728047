package com.allenia.dict.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The sound control of a result row, carrying its entry. */
public class AlleniaLinearLayout extends LinearLayout {

	SearchItem item;

	public AlleniaLinearLayout(Context context) {
		super(context);
	}

	public AlleniaLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
