/*
 * Runs AlleniaPopActivity work on the handler's thread by message code: 0 searches
 * recommendations, 1 runs first-time initialization, 2 prepares a download from the bundle's file
 * path and package name, 3 searches the stored searchKey, 4 installs the keyboard size listener,
 * and 5 and 6 switch rootLayout's gravity. Both keyboard listeners send 5 and 6.
 */
package com.allenia.dict.sdk.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;

final class PopMessageHandler extends Handler {
	final AlleniaPopActivity activity;
	
	PopMessageHandler(AlleniaPopActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			activity.searchRecommend();
			break;
		case 1:
			activity.initDictionaryFirstTime();
			break;
		case 2:
			// getData lazily creates an empty Bundle, so missing keys reach prepareDownload as
			// null.
			Bundle bundle = msg.getData();
			if(bundle != null){
				String filePath = bundle.getString("filePath");
				String packageName = bundle.getString("packageName");
				activity.prepareDownload(filePath,packageName);
			}
			break;
		case 3:
			activity.searchWord(activity.searchKey, false);
			break;
		case 4:
			if (activity.rootLayout != null) {
				activity.rootLayout.setOnSizeChangedListener(new PopKeyboardSizeListener(activity));
			}
			break;
		case 5:
			// Layout messages that arrive before rootLayout exists are ignored.
			if (activity.rootLayout != null) {
				// With the keyboard up the layout is centered only horizontally; code 6 restores
				// full centering.
				activity.rootLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			}
			break;
		case 6:
			if (activity.rootLayout != null) {
				activity.rootLayout.setGravity(Gravity.CENTER);
			}
			break;
		}
	}
}
