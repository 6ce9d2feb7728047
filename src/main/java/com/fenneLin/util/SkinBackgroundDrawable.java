/*
 * Bitmap background, optionally tiled in both directions, with two optional bitmaps repeated down
 * the left and right edges. Whatever bounds the host sets are replaced by the display width and
 * the height from StorageDisplay.getRealHeight().
 */
package com.fenneLin.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

public final class SkinBackgroundDrawable extends BitmapDrawable {
	Bitmap topBitmap;
	Bitmap bottomBitmap;
	Resources resources;

	public SkinBackgroundDrawable(Resources res, Bitmap bitmap, boolean isRepeatable) {
		super(res, bitmap);
		if (isRepeatable) {
			setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		}
		resources = res;
	}

	/**
	 * Takes effect at the next draw; null leaves that edge undrawn.
	 */
	public final void setEdgeBitmaps(Bitmap topBitmap, Bitmap bottomBitmap) {
		this.topBitmap = topBitmap;
		this.bottomBitmap = bottomBitmap;
	}

	@Override
	public final void draw(Canvas canvas) {
		super.draw(canvas);
		Paint paint = getPaint();
		if (this.topBitmap != null) {
			Rect bounds = getBounds();
			int bitmapHeight = this.topBitmap.getHeight();
			// Copies go at x 0 every bitmap height while y is below the bounds height; e.g. a
			// 100-pixel bitmap in 250-pixel bounds is drawn at 0, 100 and 200.
			for (int y = 0; y < bounds.height(); y += bitmapHeight) {
				canvas.drawBitmap(this.topBitmap, 0.0f, (float) y, paint);
			}
		}
		if (this.bottomBitmap != null) {
			Rect bounds = getBounds();
			int i = this.bottomBitmap.getHeight();
			for (int y = 0; y < bounds.height(); y += i) {
				// Right-aligned: x is bounds.right minus the bitmap width.
				canvas.drawBitmap(this.bottomBitmap,
						(float) (bounds.right - this.bottomBitmap.getWidth()), (float) y,
						paint);
			}
		}
	}

	@Override
	protected final void onBoundsChange(Rect bounds) {
		int height = StorageDisplay.getRealHeight();
		// The rect passed in is overwritten before BitmapDrawable sees it, so requested bounds
		// have no effect on size.
		bounds.set(0, 0, this.resources.getDisplayMetrics().widthPixels, height);
		super.onBoundsChange(bounds);
	}
}
