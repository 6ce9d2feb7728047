package com.welravia.sdk.main.util;

import android.content.Context;

/**
 * The SDK's own settings (app id, app key, uid), kept in one preferences file.
 */
public class SharedPreferenceUtils {

	private static final String PREFS = "welravia_sdk";

	public static String getString(Context context, String key, String defValue) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, defValue);
	}

	public static void setStringValue(Context context, String key, String value) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
