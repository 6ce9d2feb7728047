/*
 * Receives the mini-banner app list, drops installed apps, binds the first entry into the visible
 * view and restarts the hidden banner.
 */
package com.fennelin.banner;

import java.util.List;

import com.fennelin.f.model.AppInfo;
import com.fennelin.net.request.ActivationError;
import com.fennelin.net.request.ActivationResultListener;

final class MiniAdCallback implements ActivationResultListener {
    final fennelinMiniBanner banner;

    MiniAdCallback(fennelinMiniBanner owner) {
        banner = owner;
    }

    @Override
    public final void onSuccess(Object result) {
        List<AppInfo> appList = (List<AppInfo>) result;

        // A null or empty reply leaves the banner hidden, as requestData's stopBanner left it.
        if (appList == null || appList.isEmpty()) {
            return;
        }

        banner.removeInstalledAd(appList);

        banner.mBannerList = appList;
        if (banner.mBannerList != null
                && !banner.mBannerList.isEmpty()) {
            banner.mCurrentIndex = 0;
            // The first app goes into the currently shown view without switching.
            banner.bindData((IconTitleView) banner.mViewSwitcher.getCurrentView(), banner.mBannerList.get(banner.mCurrentIndex));
            // Reapplies the color chosen through setBackgroundColor.
            banner.mViewSwitcher.setBackgroundColor(banner.mBackgroundColor);
            // The banner was hidden by requestData, so startBanner shows it and resumeBanner posts
            // the first switch with no delay.
            banner.startBanner();
        }

    }

    @Override
    public final void onError(ActivationError error) {

    }
}
