// Stand-in for the offer-wall service's inside (com.fennelin.f.provider, not in the sources): no server, shows no offers, reports nothing.
package com.fennelin.f.provider;

import android.content.Context;

import com.fennelin.apps.AppInfo;
import com.fennelin.net.request.ActivationError;
import com.fennelin.net.request.ActivationResultListener;

public final class AppListProvider {
    AppListProvider() {
    }

    /** No app is ever activated (and so rewarded) through the stand-in. */
    public void activate(Context context, AppInfo app, ActivationResultListener listener) {
        listener.onError(ActivationError.ACTIVATION_FAILURE);
    }
}
