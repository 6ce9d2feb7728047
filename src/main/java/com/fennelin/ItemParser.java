/*
 * Holds a map that is loaded from JSON and written back to it through PrefStore. It also carries
 * public blockIndex and downloaded fields, which DownloadThread fills as a progress record.
 */
package com.fennelin;

import java.util.HashMap;

public class ItemParser {

	private HashMap params = new HashMap();
	
	public int blockIndex;
	
	public int downloaded;
	
	static ItemParser parse(String params) {
		ItemParser item = new ItemParser();
		item.params = PrefStore.jsonToMap(params);
		return item;
	}
	
	String getPack() {
		return (String) params.get("pack");
	}
	
	void put(String key, String value) {
		// Null is stored as an empty string.
		if (value == null) value = "";
		params.put(key, value);
	}
	
	@Override
	public String toString() {
		return PrefStore.mapToJson(params);
	}
}
