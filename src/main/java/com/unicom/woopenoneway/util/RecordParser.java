package com.unicom.woopenoneway.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Turns the server's consumption-record list (a JSON array of objects) into a list of maps. */
public final class RecordParser {

	public static List<Map<String, String>> parseRecords(String json) throws JSONException {
		List<Map<String, String>> records = new ArrayList<Map<String, String>>();
		JSONArray array = new JSONArray(json);
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			Map<String, String> record = new HashMap<String, String>();
			for (Iterator<String> keys = item.keys(); keys.hasNext();) {
				String key = keys.next();
				record.put(key, item.optString(key));
			}
			records.add(record);
		}
		return records;
	}
}
