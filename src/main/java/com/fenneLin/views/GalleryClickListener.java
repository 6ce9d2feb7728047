/*
 * Click handler that calls BannerViewGallery.closeForToday when the gallery's count label is
 * clicked and ignores clicks on other views.
 */
package com.fenneLin.views;

import android.view.View;

import com.fenneLin.R;

final class GalleryClickListener implements View.OnClickListener {
    final BannerViewGallery gallery;

    GalleryClickListener(BannerViewGallery bannerViewGallery) {
        this.gallery = bannerViewGallery;
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.banner_gallery_item_count) {
            BannerViewGallery.closeForToday(this.gallery);
        }
    }
}
