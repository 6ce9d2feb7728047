/*
 * Gson type token for a list of MRecBanner values that also keeps the BannerViewGallery it was
 * built with.
 */
package com.fenneLin.views;

import com.google.gson.reflect.TypeToken;
import com.fenneLin.config.DataMeta.MRecBanner;

import java.util.List;

final class BannerListTypeGallery extends TypeToken<List<MRecBanner>> {
    final BannerViewGallery gallery;

    BannerListTypeGallery(BannerViewGallery bannerViewGallery) {
        this.gallery = bannerViewGallery;
    }
}
