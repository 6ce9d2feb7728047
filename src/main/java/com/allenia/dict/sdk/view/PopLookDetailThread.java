/*
 * Background thread that records a look-detail event. It builds base values from the activity's
 * appId, appSecret, deviceId and subId, adds the SearchItem's package name, ciku, uwid and key,
 * and inserts them into a fixed content URI through the content resolver. A null value set skips
 * the insert, and any exception is logged.
 */
package com.allenia.dict.sdk.view;

import android.content.ContentValues;
import android.net.Uri;

import com.allenia.dict.sdk.tool.LogUtil;
import com.allenia.dict.sdk.tool.SearchStatsValuesBuilder;

final class PopLookDetailThread extends Thread {
	final AlleniaPopActivity activity;
	private final SearchItem item;
	
	PopLookDetailThread(AlleniaPopActivity activity, SearchItem item){
		this.activity = activity;
		this.item = item;
	}
	
	@Override
	public final void run() {
		try {
			ContentValues values = SearchStatsValuesBuilder.build(activity.appId,
					activity.appSecret, activity.deviceId, activity.subId);
			if (values != null) {
				values.put("search_packagename", item.getPackageName());
				values.put("search_ciku", item.getCiku());
				values.put("search_uwid", item.getUwid());
				values.put("search_key", item.getKey());
				activity.getApplicationContext().getContentResolver().insert(Uri.parse("content://cn.dict.android.pro.contentprovider_searchword/look_detail"), values);
			}
		} catch (Exception e) {
			LogUtil.error("AlleniaPopActivity", e);
		}
	}
}
