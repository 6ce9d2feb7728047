package com.allenia.dict.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A definition text that carries its entry, or the sheet's tip line that carries the dictionary
 * APK download state (0 none, 1 running, 3 done with downloadFile).
 */
public class AlleniaTextView extends TextView {

	SearchItem searchItem;
	int downloadState;
	String downloadFile;

	public AlleniaTextView(Context context) {
		super(context);
	}

	public AlleniaTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
