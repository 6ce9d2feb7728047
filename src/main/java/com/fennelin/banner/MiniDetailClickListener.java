/*
 * Opens the detail URL stored in the label field of the mini banner's visible slide when tapped.
 */
package com.fennelin.banner;

import android.view.View;

final class MiniDetailClickListener implements View.OnClickListener {

    MiniDetailClickListener(fennelinMiniBanner owner) {
        banner = owner;
    }

    final fennelinMiniBanner banner;

    @Override
    public final void onClick(View view) {
        banner.startDetailActivity(((IconTitleView) banner.mViewSwitcher.getCurrentView()).label);
    }
}
