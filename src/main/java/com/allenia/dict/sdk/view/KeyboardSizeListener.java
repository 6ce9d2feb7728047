package com.allenia.dict.sdk.view;

/** Told by AlleniaResizeLayout when its size changes (the soft keyboard came up or went). */
interface KeyboardSizeListener {
	void onSizeChanged(int w, int h, int oldw, int oldh);
}
