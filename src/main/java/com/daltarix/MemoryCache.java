/*
 * A process-wide LRU cache of decoded bitmaps keyed by URL, with a 4 MiB budget measured in bitmap
 * bytes.
 */
package com.daltarix;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

public final class MemoryCache {

	private static MemoryCache instance;

	private static int CACHE_SIZE_BYTES = 4096 * 1024;

	private LruCache<String, Bitmap> cache;

	private MemoryCache() {
		int cacheSize = CACHE_SIZE_BYTES;
		cache = new BitmapLruCache(this, cacheSize);
	}

	public static synchronized MemoryCache getInstance() {
		if (instance == null) {
			instance = new MemoryCache();
		}
		return instance;
	}

	public final Bitmap getBitmap(String url) {
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(url)) {
			bitmap = cache.get(url);
		}
		return bitmap;
	}

	public final void putBitmap(String url, Bitmap bitmap) {
		// The first bitmap stored for a URL is kept; the lookup also marks it as most recently
		// used.
		if (!TextUtils.isEmpty(url) && bitmap != null && cache.get(url) == null) {
			cache.put(url, bitmap);
		}
	}
}
