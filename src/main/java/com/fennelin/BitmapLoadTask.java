/*
 * Runnable that puts a loaded bitmap into a holder's ImageView, but only when the loader's tag
 * check returns false and the bitmap is non-null.
 */
package com.fennelin;

import android.graphics.Bitmap;

final class BitmapLoadTask implements Runnable {
	Bitmap bitmap;
	ImageHolder holder;
	final ImageLoader loader;

	public BitmapLoadTask(ImageLoader imgLoader, Bitmap bitmap,
			ImageHolder holder) {
		loader = imgLoader;
		this.bitmap = bitmap;
		this.holder = holder;
	}

	@Override
	public final void run() {
		boolean flag;
		flag = loader.isViewTagMatching(holder);
		if (!flag && bitmap != null) {
			holder.imageView.setImageBitmap(bitmap);
		}
	}
}
