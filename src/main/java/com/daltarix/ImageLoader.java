/*
 * Resolves an image URL to a bitmap by checking the memory cache, then the disk cache, then
 * optionally the network, and fills the faster caches with whatever a slower tier returns.
 * Synchronous calls go through loadOrDownload. display and loadWithCallback answer from memory
 * immediately when they can; otherwise they queue a LoaderTask, which runs loadOrDownload with
 * downloading enabled and delivers the result back.
 */
package com.daltarix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

/**
 * @remind 异步下载图片，缓存： 优先在内存里取，其次在文件中取，都没有，则从Internet下载
 */
public final class ImageLoader {

	boolean crossFade = true;
	int fadeDurationMs = 200;

	private Drawable placeholder;

	private static ImageLoader instance;

	private LoaderTask loaderTask;

	private boolean memoryCacheEnabled = true;

	/**
	 * Passed to the TaskQueue constructor when the LoaderTask is first created.
	 */
	private int maxThreads = Integer.MAX_VALUE;

	private MemoryCache memoryCache;
	private ImageFileCache diskCache;

	private boolean enabled = true;

	private ImageLoader() {
		memoryCache = MemoryCache.getInstance();
		diskCache = ImageFileCache.getInstance();
	}

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	public final Bitmap loadBitmap(String url) {
		// Never downloads, so only cached images are returned.
		return loadOrDownload(url, false, -1, -1);
	}

	public final Bitmap loadOrDownload(String url, boolean download, int minSideLength, int maxNumOfPixels) {

		if (!enabled || TextUtils.isEmpty(url)) { // 不允许，或者url为空，返回
			return null;
		}
		Bitmap bitmap = null;
		if (memoryCacheEnabled) { // 如果允许使用内存缓存，先从内存中读取
			bitmap = memoryCache.getBitmap(url);
		}
		if (bitmap == null) {
			// 如果内存中没有图片，从文件中取
			bitmap = diskCache.getBitmap(url, minSideLength, maxNumOfPixels);
			if (bitmap == null) {
				if (download) {
					// 如果文件中也没有，则从网络下载，并保持在文件中
					bitmap = ImageDownloader.loadBitmap(url, minSideLength, maxNumOfPixels);
					if (bitmap != null) {
						// The disk copy is re-encoded from the decoded bitmap.
						diskCache.putBitmap(url, bitmap);
						if (memoryCacheEnabled) {
							memoryCache.putBitmap(url, bitmap);
						}
					}
				}
			} else {
				// 保存到内存中
				if (memoryCacheEnabled) {
					memoryCache.putBitmap(url, bitmap);
				}
			}
		}
		return bitmap;
	}

	public final void setCachePath(Context context, String pathName) {
		diskCache.setCachePath(context, pathName);
	}

	public final void display(String url, ImageView imageView) {

		if (placeholder != null) {// 如果设置了占位图
			imageView.setImageDrawable(placeholder);
		}

		if (!enabled || TextUtils.isEmpty(url)) {//不允许，或者url为空默认处理
			return;
		}

		if (memoryCacheEnabled) {// 如果启用了内存缓存
			Bitmap bitmap = memoryCache.getBitmap(url);
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
				return;
			}
		}

		if (loaderTask == null) {
			// lazy initialization
			loaderTask = new LoaderTask(this, maxThreads);
		}

		// Tagging the view with its URL lets LoaderTask drop the result if the view has since been
		// reused for another URL.
		imageView.setTag(url);
		// The array order must match the indices read in LoaderTask.execute: url, view, download,
		// callback, minSideLength, maxNumOfPixels.
		loaderTask.startWith(url, false, new Object[] {
		// params in order
				url, imageView, true, null, -1, -1 });
	}

	public final void loadWithCallback(String url, BitmapCallback callback) {

		// The callback is answered with null right away when loading is disabled or the URL is
		// empty.
		if (!enabled || TextUtils.isEmpty(url)) {
			if (callback != null) {
				callback.onBitmapLoaded(null);
			}
			return;
		}

		Bitmap bitmap = null;
		if (memoryCacheEnabled) {
			bitmap = memoryCache.getBitmap(url);
		}

		if (bitmap != null) {
			if (callback != null) {
				callback.onBitmapLoaded(bitmap);
			}
		} else {
			if (loaderTask == null) { // 如果第一次使用，则生成LoaderTask
				loaderTask = new LoaderTask(this, maxThreads);
			}
			loaderTask.startWith(url, false, new Object[] {
			// params in order
					url, null, true, callback, -1, -1 });
		}

	}
}
