/*
 * Holds one ad or task as a map from fixed string keys such as ad_id or pack_name to string
 * values, with typed getters over those keys. An instance round-trips through JSON: toString
 * writes the map with PrefStore.mapToJson, and fromString rebuilds it with PrefStore.jsonToMap.
 * The int and long counter fields sit outside the map, so that round trip does not carry them and
 * a rebuilt instance starts them at zero.
 */
package com.fennelin;

import java.util.HashMap;

final class AdInfo {
	private HashMap params = new HashMap();
	int clickCount;
	long startTime;
	int elapsedSeconds;
	int retryCount;
	
	AdInfo() {
		super();
		clickCount = 0;
		startTime = 0L;
		elapsedSeconds = 0;
	}

	final String getAdId() {
		return (String)params.get("ad_id");
	}
	
	/**
	 * A null value is stored as an empty string, so a key that was put reads back as "" rather
	 * than null; a key never put still reads back as null.
	 */
	final void putParam(String param, String value) {
		String v = "";
		if(value != null) {
			v = value;
		}
		params.put(param, v);
	}

	final String getPackName() {
		return (String)params.get("pack_name");
	}
	
	final String getAdName() {
		return (String)params.get("ad_name");
	}

	final String getAdUrl() {
		return (String)params.get("ad_url");
	}

	final String getAdDown() {
		return (String)params.get("ad_down");
	}

	final String getInstallNotice() {
		return (String)params.get("ad_install_notice");
	}

	final String getEfficacyUseType() {
		return (String)params.get("ad_efficacy_use_type");
	}

	final String getOpenTime() {
		return (String)params.get("ad_opentime");
	}

	/**
	 * Returns 0 when the key is absent or its value is not an integer, so "abc" gives 0 instead of
	 * throwing.
	 */
	final int getActiveTime() {
		String _s = (String)params.get("ad_active_time");
		int activateTime = 0;
		if(_s != null) {
			try {
				activateTime = Integer.parseInt(_s);
			} catch(NumberFormatException exception) {
				;
			}
		}
		return activateTime;
	}

	/**
	 * Unlike getActiveTime, this and the other int getters below throw NumberFormatException when
	 * the key is missing or its value is empty or non-numeric.
	 */
	final int getTaskType() {
		return Integer.parseInt((String)params.get("task_type"));
	}

	final int getParam() {
		return Integer.parseInt((String)params.get("param"));
	}

	final int getStartTime() {
		return Integer.parseInt((String)params.get("ad_starttime"));
	}

	final String getTaskId() {
		return (String)params.get("task_id");
	}

	final int getDateDiff() {
		return Integer.parseInt((String)params.get("date_diff"));
	}

	final String getAppId() {
		return (String)params.get("app_id");
	}

	final String getTaskTips() {
		return (String)params.get("ad_task_tips");
	}

	final String getNumber() {
		return (String)params.get("number");
	}

	final String getMoney() {
		return (String)params.get("money");
	}

	@Override
	public final String toString() {
		return PrefStore.mapToJson(params);
	}

	/**
	 * A null argument or the literal text "null" gives an AdInfo with an empty map.
	 */
	static AdInfo fromString(String ad) {
		AdInfo adInfo = new AdInfo();
		if(ad != null && !ad.equals("null")) {
		    adInfo.params = PrefStore.jsonToMap(ad);
		}

		return adInfo;
	}
}
