/*
 * Detects the soft keyboard from the height gap between the root view and rootLayout and asks the
 * activity's handler to recenter the layout.
 */
package com.allenia.dict.sdk.view;

import android.view.ViewTreeObserver;

import com.allenia.dict.sdk.tool.LogUtil;

final class PopGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final AlleniaPopActivity activity;
	
	PopGlobalLayoutListener(AlleniaPopActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onGlobalLayout() {
		int offset = activity.rootLayout.getRootView().getHeight() - activity.rootLayout.getHeight();
		LogUtil.debug("AlleniaPopActivity","offset = " + offset);
		// A gap above 300 sends 5 once, guarded by enabled; any smaller gap sends 6 and re-arms
		// it. For example, 1920 - 1100 = 820 sends 5.
		if (offset > 300) {
			if (activity.enabled) {
				activity.enabled = false;
				activity.handler.sendEmptyMessage(5);
			}
		} else {
			activity.enabled = true;
			activity.handler.sendEmptyMessage(6);
		}
	}
}
