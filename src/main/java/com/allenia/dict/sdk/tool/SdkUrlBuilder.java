package com.allenia.dict.sdk.tool;

import android.content.Context;
import android.net.Uri;

/**
 * Download address of the dictionary app's APK on the dictionary site (the host of
 * AlleniaManager.getAlleniaSplitUrl), signed like the provider requests. Null without id or
 * secret.
 */
public class SdkUrlBuilder {

	public static String buildDownloadUrl(Context context, String appId, String appSecret,
			String deviceId, String subId) {
		if (context == null || CommonUtil.isEmpty(appId) || CommonUtil.isEmpty(appSecret)) {
			return null;
		}
		String time = String.valueOf(System.currentTimeMillis() / 1000);
		Uri.Builder b = Uri.parse("http://3g.wordsite.example/d/get.php").buildUpon()
				.appendQueryParameter("type", "allenia_apk")
				.appendQueryParameter("sdk_id", appId)
				.appendQueryParameter("time", time)
				.appendQueryParameter("sign", DigestUtil.md5(appId + appSecret + time));
		if (!CommonUtil.isEmpty(subId)) {
			b.appendQueryParameter("sub_id", subId);
		}
		if (!CommonUtil.isEmpty(deviceId)) {
			b.appendQueryParameter("device_id", deviceId);
		}
		b.appendQueryParameter("from", context.getPackageName());
		return b.build().toString();
	}

	public static String build(Context context, String appId, String appSecret, String deviceId,
			String subId) {
		return buildDownloadUrl(context, appId, appSecret, deviceId, subId);
	}
}
