/*
 * Receives the banner list from the ad provider, drops entries whose app is already installed, and
 * restarts rotation from the first remaining item.
 */
package com.fennelin.banner;

import java.util.ArrayList;
import java.util.List;

import com.fennelin.f.model.BannerInfo;
import com.fennelin.net.request.ActivationError;
import com.fennelin.net.request.ActivationResultListener;

final class BannerAdCallback implements ActivationResultListener {
    final fennelinBanner banner;

    BannerAdCallback(fennelinBanner owner) {
        banner = owner;
    }

    @Override
    public final void onSuccess(Object result) {
        List<BannerInfo> bannerList = (List<BannerInfo>) result;

        // A null or empty reply keeps the previous list, and the banner stays paused, as
        // requestData left it.
        if (bannerList == null || bannerList.isEmpty()) {
            return;
        }

        banner.removeInstalledAd(bannerList);

        // The cast requires the provider to deliver an ArrayList.
        banner.mBannerList = (ArrayList<BannerInfo>) bannerList;

        // Filtering may have emptied the list; rotation then stays paused.
        if (banner.mBannerList != null && !banner.mBannerList.isEmpty()) {
            banner.mCurrentIndex = 0;
            banner.resumeBanner();
        }

    }

    @Override
    public final void onError(ActivationError error) {
    }
}
