/*
 * Runs queued image loads. execute unpacks the six-slot parameter array built by ImageLoader,
 * loads through loadOrDownload, and hands url, view, bitmap and callback to sendMessage.
 * onProgress reads that same four-slot layout to show the bitmap and notify the callback.
 */
package com.daltarix;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import com.a.b.a.TaskQueue;

final class LoaderTask extends TaskQueue {

	final ImageLoader loader;

	LoaderTask(ImageLoader loader, int maxThreads) {
		super(maxThreads);
		this.loader = loader;
	}

	@Override
	public final Object execute(Object... params) {
		String url = (String) params[0];
		ImageView imageView = (ImageView) params[1];
		boolean download = (Boolean) params[2];
		BitmapCallback callback = (BitmapCallback) params[3];
		int minSideLength = (Integer) params[4];
		int maxNumOfPixels = (Integer) params[5];
		Bitmap bitmap = loader.loadOrDownload(url, download, minSideLength, maxNumOfPixels);
		sendMessage(new Object[] { url, imageView, bitmap, callback });
		return null;
	}

	@Override
	public final void onProgress(Object... params) {
		super.onProgress(params);

		// refresh the imageview if its tag hasn't changed
		String url = (String) params[0];
		ImageView imageView = (ImageView) params[1];
		Bitmap bitmap = (Bitmap) params[2];
		BitmapCallback callback = (BitmapCallback) params[3];

		// The tag check skips views that were re-tagged with another URL while this load ran.
		if (imageView != null && bitmap != null && url.equals((String) imageView.getTag())) {// 将数据加载到imageView
			if (loader.crossFade) {// 如果是渐现模式
				// Cross-fades from a transparent layer to the bitmap over fadeDurationMs, which is
				// 200 ms by default.
				TransitionDrawable transition = new TransitionDrawable(new Drawable[] { new ColorDrawable(android.R.color.transparent),// 获得一张transparent的图片
						new BitmapDrawable(imageView.getContext().getResources(), bitmap) });// 获得Bitmap作为BitmapDrawable
				imageView.setImageDrawable(transition);
				transition.startTransition(loader.fadeDurationMs);// 过度动画
			} else {
				imageView.setImageBitmap(bitmap);
			}
		}

		// The callback runs even when loading failed, and then receives null.
		if (callback != null) {
			callback.onBitmapLoaded(bitmap);
		}
	}
}
