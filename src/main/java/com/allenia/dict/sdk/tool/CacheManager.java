package com.allenia.dict.sdk.tool;

import java.util.LinkedHashMap;
import java.util.Map;

/** Raw search answers of this process, by search key; the oldest go past 50 entries. */
public class CacheManager {

	private static final CacheManager instance = new CacheManager();

	private final Map<String, String> cache = new LinkedHashMap<String, String>(16, 0.75f, true) {
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
			return size() > 50;
		}
	};

	public static CacheManager getInstance() {
		return instance;
	}

	public synchronized void save(String key, String value) {
		if (key != null && value != null) {
			cache.put(key, value);
		}
	}

	public synchronized String get(String key) {
		return key == null ? null : cache.get(key);
	}

	public synchronized void clear() {
		cache.clear();
	}
}
