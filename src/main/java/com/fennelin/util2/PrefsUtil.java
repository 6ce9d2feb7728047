/*
 * Reads and writes strings in a single private SharedPreferences file. Both methods lock on the
 * class, and putString uses commit, so the write finishes on the calling thread before the method
 * returns.
 */
package com.fennelin.util2;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {
	private static SharedPreferences getPreferences(Context context) {
	   return context.getSharedPreferences("com_nd_minevex_sdk_config", 
				Context.MODE_PRIVATE);
	}
	
	public synchronized static String getString2(Context context, String key, String def) {
		SharedPreferences settings = getPreferences(context);
		// Returns def when the key is absent.
		return settings.getString(key, def);
	}
	
	public synchronized static void putString(Context context, String key, String value) {
		SharedPreferences settings = getPreferences(context);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		editor.commit();
	}
}
