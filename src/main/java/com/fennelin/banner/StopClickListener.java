/*
 * Close-button handler shared by both slides: hides the banner and cancels rotation through
 * stopBanner.
 */
package com.fennelin.banner;

import android.view.View;

final class StopClickListener implements View.OnClickListener {
    final fennelinBanner banner;

    StopClickListener(fennelinBanner owner) {
        banner = owner;
    }

    @Override
    public final void onClick(View view) {
        banner.stopBanner();
    }
}
