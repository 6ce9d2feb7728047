/*
 * Pairs an image URL with the ImageView that should display it, plus the loader that owns the
 * request.
 */
package com.fennelin;

import android.widget.ImageView;

final class ImageHolder {
	public String url;
	public ImageView imageView;
	final ImageLoader loader;
	
	public ImageHolder(ImageLoader imgLoader, String _url,
			ImageView _imageVIew) {
		super();
		loader = imgLoader;
		url = _url;
		imageView = _imageVIew;
	}
}
