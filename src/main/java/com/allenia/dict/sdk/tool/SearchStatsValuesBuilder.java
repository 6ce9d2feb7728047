package com.allenia.dict.sdk.tool;

import android.content.ContentValues;

/**
 * The identification every request to the dictionary app carries: the host app's SDK id, sub id
 * and device id, a time stamp and a signature, the MD5 of id + secret + time stamp. The secret
 * itself is never sent. Null when the id or secret is missing.
 */
public class SearchStatsValuesBuilder {

	public static ContentValues build(String appId, String appSecret, String deviceId,
			String subId) {
		if (CommonUtil.isEmpty(appId) || CommonUtil.isEmpty(appSecret)) {
			return null;
		}
		String time = String.valueOf(System.currentTimeMillis() / 1000);
		ContentValues values = new ContentValues();
		values.put("allenia_sdk_id", appId);
		values.put("allenia_sdk_sub_id", subId);
		values.put("allenia_sdk_deviceId", deviceId);
		values.put("allenia_sdk_time", time);
		values.put("allenia_sdk_sign", DigestUtil.md5(appId + appSecret + time));
		return values;
	}
}
