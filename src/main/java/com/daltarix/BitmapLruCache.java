package com.daltarix;

import android.graphics.Bitmap;

final class BitmapLruCache extends SizeLruCache {
	final MemoryCache owner;

	BitmapLruCache(MemoryCache owner, int capacity) {
		super(capacity);
		this.owner = owner;
	}

	@Override
	protected final int sizeOf(Object value) {
		Bitmap bitmap = (Bitmap) value;
		return bitmap.getRowBytes() * bitmap.getHeight();
	}
}
