/*
 * Forwards each global layout pass to a KeyboardAdjuster's adjust, logging any exception so a
 * failure there does not escape the layout callback.
 */
package com.allenia.dict.sdk.tool;

import android.view.ViewTreeObserver;

/**
 * 布局变化监听器
 */
final class SoftInputLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final KeyboardAdjuster adjuster;

	SoftInputLayoutListener(KeyboardAdjuster keyAdjuster) {
		adjuster = keyAdjuster;
	}

	@Override
	public final void onGlobalLayout() {
		try {
			adjuster.adjust();
		} catch (Exception e) {
			LogUtil.log("AndroidBug5497Workaround", e);
		}
	}
}
