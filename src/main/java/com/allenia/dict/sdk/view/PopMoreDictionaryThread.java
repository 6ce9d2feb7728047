/*
 * Background thread that reports a more-dictionary event. The base statistics values get
 * is_background false, the activity's resultCount and, if not empty, its searchKey, and are then
 * inserted through the content resolver. A null value set skips the insert, and any exception is
 * logged.
 */
package com.allenia.dict.sdk.view;

import android.content.ContentValues;
import android.net.Uri;

import com.allenia.dict.sdk.tool.CommonUtil;
import com.allenia.dict.sdk.tool.LogUtil;
import com.allenia.dict.sdk.tool.SearchStatsValuesBuilder;

final class PopMoreDictionaryThread extends Thread {
	final AlleniaPopActivity activity;
	
	PopMoreDictionaryThread(AlleniaPopActivity activity){
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			ContentValues values = SearchStatsValuesBuilder.build(activity.appId,
					activity.appSecret, activity.deviceId, activity.subId);
			if (values != null) {
				values.put("is_background", false);
				values.put("search_recommend_count", activity.resultCount);
				// An empty searchKey is left out rather than sent as an empty value.
				if (!CommonUtil.isEmpty(activity.searchKey)) {
					values.put("search_key", activity.searchKey);
				}
				activity.getApplicationContext().getContentResolver().insert(Uri.parse("content://cn.dict.android.pro.contentprovider_searchword/more_dictionary"), values);
			}
		} catch (Exception e) {
			LogUtil.error("AlleniaPopActivity", e);
		}
	}
}
