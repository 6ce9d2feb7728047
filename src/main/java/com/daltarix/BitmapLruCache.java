/*
 * An LRU bitmap cache whose capacity is counted in bytes, not entries.
 */
package com.daltarix;

import android.graphics.Bitmap;
import android.util.LruCache;

final class BitmapLruCache extends LruCache<String, Bitmap> {
	final MemoryCache owner;

	BitmapLruCache(MemoryCache owner, int capacity) {
		super(capacity);
		this.owner = owner;
	}

	/**
	 * Row bytes times height, e.g. 400 × 100 = 40,000 bytes.
	 */
	@Override
	protected final int sizeOf(String key, Bitmap bitmap) {
		return bitmap.getRowBytes() * bitmap.getHeight();
	}
}
