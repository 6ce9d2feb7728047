/*
 * Item-click callback that passes the clicked position to BannerViewGallery.handleBannerClick; the
 * parent and view are not used.
 */
package com.fenneLin.views;

import android.view.View;

final class GalleryPageListener implements OnItemClickCallback {
    final BannerViewGallery gallery;

    GalleryPageListener(BannerViewGallery bannerViewGallery) {
        this.gallery = bannerViewGallery;
    }

    @Override
    public final void onItemClick(MyAdapterView<?> parent, View v, int position) {
        BannerViewGallery.handleBannerClick(this.gallery, position);
    }
}
