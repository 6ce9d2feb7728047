package com.allenia.dict.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** A sound or word-book button that carries the entry it acts on. */
public class AlleniaImageView extends ImageView {

	SearchItem searchItem;

	public AlleniaImageView(Context context) {
		super(context);
	}

	public AlleniaImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
