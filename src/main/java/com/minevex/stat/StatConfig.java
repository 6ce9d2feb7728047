/*
 * Entry point that stores the app context and identifiers. It starts SessionTracker once the
 * INTERNET permission, an app ID and a channel ID are all present.
 */
package com.minevex.stat;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.stat.core.util.DeviceInfo;

public final class StatConfig {

	public static Context appContext;

	private static volatile boolean initialized = false;

	private static String appId;

	private static String channelId;

	public static String getAppId() {
		return appId;
	}

	/**
	 * 初始化统计分析
	 */
	public static void init(final Context context, final String appId, final String channelId) {
		// Kept as the application context, which SessionTracker passes to EventStore.open.
		StatConfig.appContext = context.getApplicationContext(); // 获取总的Application级别的Context
		StatConfig.appId = appId;
		StatConfig.channelId = channelId;

		try {
			// The fields above are overwritten on every call. A failed check returns before
			// initialized is set, so a later call can try again.
			if (!initialized) {

				if (!DeviceInfo.hasPermission(Manifest.permission.INTERNET)) {
					Log.e("PulseMetrics", "stop working...application do not have permission to send data, "
							+ "you must add <uses-permission android:name=\"android.permission.INTERNET\"/> to your AndroidManifest.xml.");
					return;
				}

				if (TextUtils.isEmpty(appId)) {
					Log.e("PulseMetrics", "DJS_APP_ID is null!");
					return;
				}

				if (TextUtils.isEmpty(channelId)) {
					Log.e("PulseMetrics", "DJS_CHANNEL_PACKAGE_ID is null!");
					return;
				}

				SessionTracker.start();
				initialized = true;
			}
		} catch (final Throwable e) {
			// Any Throwable from the checks or SessionTracker.start is logged rather than passed
			// to the caller.
			Log.e("PulseMetrics", "Failed to load meta-data!", e);
		}
	}

	public static String getChannelId() {
		return channelId;
	}

	public static String getSdkVersion() {
		return "android+PulseMetrics+V1.0.0";
	}

}
