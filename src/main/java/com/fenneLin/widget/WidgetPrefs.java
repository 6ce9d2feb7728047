/*
 * Keeps shared helpers for the home-screen widgets: a private preferences file, named after the
 * package with a "_widget" suffix, that stores boolean flags per widget, and a factory for the
 * click intents the providers wrap in pending intents. The preferences are opened once, when the
 * class loads, through the application singleton.
 */
package com.fenneLin.widget;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.fenneLin.application.MyApplication;

public final class WidgetPrefs {

	private static final SharedPreferences prefs =
			MyApplication.getInstance().getSharedPreferences(
					MyApplication.getInstance().getPackageName() + "_widget",
					Context.MODE_PRIVATE);

	// 1 opens the app's launcher screen, 2 opens a book in the reader.
	static Intent createIntent(int type) {
		Intent intent = new Intent();
		switch (type) {
		case 1:
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.putExtra("widget_open", true);
			intent.setComponent(new ComponentName("com.fenneLin.activityHd",
					"com.fenneLin.activityComm.Splash"));
			break;
		case 2:
			intent.setAction("com.fenneLin.widget.action.VIEW");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setComponent(new ComponentName("com.fenneLin.activityHd",
					"com.fenneLin.activityComm.TextReader"));
			break;
		// Any other type returns a bare intent with no action, category or component.
		default:
			break;
		}
		return intent;
	}

	static void saveFlag(String key, boolean val) {
		prefs.edit().putBoolean(key, val).commit();
	}

	static boolean loadFlag(String key) {
		// A key that was never saved reads as false.
		return prefs.getBoolean(key, false);
	}

}
