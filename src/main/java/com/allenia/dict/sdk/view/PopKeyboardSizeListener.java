/*
 * Size listener, installed on rootLayout by message 4, that sends 5 when the layout shrinks and 6
 * when it grows or keeps its height.
 */
package com.allenia.dict.sdk.view;

import com.allenia.dict.sdk.tool.LogUtil;

final class PopKeyboardSizeListener implements KeyboardSizeListener {
	final AlleniaPopActivity activity;
	
	PopKeyboardSizeListener(AlleniaPopActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onSizeChanged(int w, int h, int oldw, int oldh) {
		LogUtil.debug("AlleniaPopActivity", "h = " + h + ", oldh = " + oldh);
		// While contentReady is set, the first shrink sends nothing and only clears the flag.
		if (activity.contentReady && oldh > h) {
			activity.contentReady = false;
			return;
		}
		if (oldh > h) {
			activity.handler.sendEmptyMessage(5);
		} else {
			activity.handler.sendEmptyMessage(6);
		}
	}
}
