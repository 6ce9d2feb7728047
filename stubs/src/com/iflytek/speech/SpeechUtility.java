/*
 * Stand-in for com.iflytek.speech.SpeechUtility of the iFlytek "语音+" SDK. The engines live in the
 * "语音+" app (com.iflytek.speechcloud); without it installed none is available.
 */
package com.iflytek.speech;

import android.content.Context;
import android.content.pm.PackageManager;

public class SpeechUtility {

	static final String ENGINE_PACKAGE = "com.iflytek.speechcloud";

	private static SpeechUtility utility;
	private final Context context;
	private String appId;

	private SpeechUtility(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized SpeechUtility getUtility(Context context) {
		if (utility == null) {
			utility = new SpeechUtility(context);
		}
		return utility;
	}

	public boolean setAppid(String appId) {
		this.appId = appId;
		return true;
	}

	/** The speech app's engines ("local" synthesis), or none when the app is not installed. */
	public String[] queryAvailableEngines() {
		return isEngineInstalled(context) ? new String[] { "local" } : new String[0];
	}

	static boolean isEngineInstalled(Context context) {
		try {
			context.getPackageManager().getPackageInfo(ENGINE_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
