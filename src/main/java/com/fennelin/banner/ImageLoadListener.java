/*
 * Finishes a slide change: the switcher flips only once the next slide's bitmap has arrived.
 */
package com.fennelin.banner;

import android.graphics.Bitmap;

import com.daltarix.BitmapCallback;

final class ImageLoadListener implements BitmapCallback {
    final fennelinBanner banner;
    final BannerItemView itemView;

    ImageLoadListener(fennelinBanner owner, BannerItemView view) {
        banner = owner;
        itemView = view;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
        // On a null bitmap, nothing switches, although the banner's index has already advanced.
        if (bitmap != null) {
            itemView.imageView.setImageBitmap(bitmap);
            banner.mViewSwitcher.showNext();

            // Keeps the flag in step with the flip just made.
            banner.mIsFirstViewShow = !banner.mIsFirstViewShow;
        }
    }
}
