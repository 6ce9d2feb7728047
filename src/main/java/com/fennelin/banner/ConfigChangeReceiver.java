/*
 * Forwards each configuration-change broadcast (registered by BannerBase while the window is
 * visible) to the owner's onResize, so slides are re-measured after rotation.
 */
package com.fennelin.banner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ConfigChangeReceiver extends BroadcastReceiver {
    final BannerBase owner;

    ConfigChangeReceiver(BannerBase banner) {
        owner = banner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        owner.onResize();
    }
}
