/*
 * Background thread that reports a more-dictionary event. It puts is_background false and, if not
 * empty, the activity's searchKey into the base statistics values, inserts them through the
 * content resolver, then clears the shared cache. Exceptions are logged.
 */
package com.allenia.dict.sdk.view;

import android.content.ContentValues;
import android.net.Uri;

import com.allenia.dict.sdk.tool.CacheManager;
import com.allenia.dict.sdk.tool.CommonUtil;
import com.allenia.dict.sdk.tool.LogUtil;
import com.allenia.dict.sdk.tool.SearchStatsValuesBuilder;

final class SdkBMoreDictionaryThread extends Thread {
	final AlleniaSdkBActivity activity;
	
	SdkBMoreDictionaryThread(AlleniaSdkBActivity activity){
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			ContentValues values = SearchStatsValuesBuilder.build(activity.sdkId, activity.secret, activity.deviceId, activity.subId);
			if (values != null) {
				values.put("is_background", false);
				if (!CommonUtil.isEmpty(activity.searchKey)) {
					values.put("search_key", activity.searchKey);
				}
				activity.getApplicationContext().getContentResolver().insert(Uri.parse("content://cn.dict.android.pro.contentprovider_searchword/more_dictionary"), values);
				// The CacheManager singleton is cleared only after the insert succeeds; a null
				// value set or an exception skips it.
				CacheManager.getInstance().clear();
			}
		} catch (Exception e) {
			LogUtil.error("AlleniaSdkBActivity", e);
		}
	}
}
