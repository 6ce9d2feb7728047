/*
 * Background thread that reports a sound playback. It adds the sound file path and package name to
 * the base statistics values built from the activity's credentials and device ids, then inserts
 * them into a fixed content URI. A null value set skips the insert, and exceptions are logged.
 */
package com.allenia.dict.sdk.view;

import android.content.ContentValues;
import android.net.Uri;

import com.allenia.dict.sdk.tool.LogUtil;
import com.allenia.dict.sdk.tool.SearchStatsValuesBuilder;

final class PopPlaySoundThread extends Thread {
	final AlleniaPopActivity activity;
	/**
	 * Both values are fixed at construction, so the thread reports what it was created with.
	 */
	private final String soundFilePath;
	private final String packageName;
	
	PopPlaySoundThread(AlleniaPopActivity activity, String soundFilePath, String packageName){
		this.activity = activity;
		this.soundFilePath = soundFilePath;
		this.packageName = packageName;
	}
	
	@Override
	public final void run() {
		try {
			ContentValues values = SearchStatsValuesBuilder.build(activity.appId,
					activity.appSecret, activity.deviceId, activity.subId);
			if (values != null) {
				values.put("sound_file_path", soundFilePath);
				values.put("search_packagename", packageName);
				activity.getApplicationContext().getContentResolver().insert(Uri.parse("content://cn.dict.android.pro.contentprovider_searchword/play_sound"), values);
			}
		} catch (Exception e) {
			LogUtil.error("AlleniaPopActivity", e);
		}
	}
}
