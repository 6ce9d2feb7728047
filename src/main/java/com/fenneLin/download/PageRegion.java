/*
 * Pairs a rectangle with a long timestamp as plain mutable data.
 */
package com.fenneLin.download;

import android.graphics.Rect;

public final class PageRegion
	{
		public Rect bounds;
		public long timestamp;
	}
