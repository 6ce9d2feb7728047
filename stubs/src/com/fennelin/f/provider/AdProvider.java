// Stand-in for the offer-wall service's inside (com.fennelin.f.provider, not in the sources): no server, shows no offers, reports nothing.
package com.fennelin.f.provider;

import android.content.Context;

import com.fennelin.net.request.ActivationError;
import com.fennelin.net.request.ActivationResultListener;

import java.util.ArrayList;

public final class AdProvider {
    AdProvider() {
    }

    /** The offer-wall page cannot be opened: there is no server. */
    public void activate(Context context, ActivationResultListener listener) {
        listener.onError(ActivationError.SERVER_ERROR);
    }

    public void requestBannerList(Context context, ActivationResultListener listener) {
        listener.onSuccess(new ArrayList<Object>());
    }

    public void requestMiniBannerList(Context context, ActivationResultListener listener) {
        listener.onSuccess(new ArrayList<Object>());
    }
}
