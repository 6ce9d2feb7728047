/*
 * Runs AlleniaSdkBActivity work on the handler's thread: 0 searches recommendations, 1 initializes
 * the dictionary, 2 starts a remote query, and 3 searches the stored searchKey.
 */
package com.allenia.dict.sdk.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class SdkBMessageHandler extends Handler {
	final AlleniaSdkBActivity activity;
	
	SdkBMessageHandler(AlleniaSdkBActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			activity.searchRecommend();
			break;
		case 1:
			activity.initDictionary();
			break;
		case 2:
			// getData never returns null here because it lazily creates an empty Bundle, so absent
			// keys arrive as null strings.
			Bundle bundle = msg.getData();
			if(bundle != null){
				String filePath = bundle.getString("filePath");
				String packageName = bundle.getString("packageName");
				activity.startRemoteQuery(filePath,packageName);
			}
			break;
		case 3:
			activity.startSearch(activity.searchKey);
			break;
		}
	}
}
