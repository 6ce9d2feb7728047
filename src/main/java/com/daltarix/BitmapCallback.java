/*
 * Receives the result of an asynchronous image load, which may be null.
 */
package com.daltarix;

import android.graphics.Bitmap;

public interface BitmapCallback {
	public abstract void onBitmapLoaded(Bitmap bitmap);
}
