/*
 * Opens the detail URL of whichever slide the switcher is showing when the banner is tapped;
 * startDetailActivity ignores empty URLs.
 */
package com.fennelin.banner;

import android.view.View;

final class DetailClickListener implements View.OnClickListener {

    DetailClickListener(fennelinBanner owner) {
        banner = owner;
    }

    final fennelinBanner banner;

    @Override
    public final void onClick(View view) {
        banner.startDetailActivity(((BannerItemView)banner.mViewSwitcher.getCurrentView()).detailUrl);
    }
}
