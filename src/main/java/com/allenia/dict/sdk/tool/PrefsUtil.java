package com.allenia.dict.sdk.tool;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's own preferences file. */
public class PrefsUtil {

	private static PrefsUtil instance = null;
	private final SharedPreferences prefs;

	private PrefsUtil(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("allenia_sdk_prefs",
				Context.MODE_PRIVATE);
	}

	public static synchronized PrefsUtil getInstance(Context context) {
		if (instance == null) {
			instance = new PrefsUtil(context);
		}
		return instance;
	}

	public String getString(String key) {
		return prefs.getString(key, null);
	}

	public void putString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public long getLong(String key) {
		return prefs.getLong(key, 0L);
	}

	public void putLong(String key, long value) {
		prefs.edit().putLong(key, value).commit();
	}
}
