// Stand-in for the offer-wall service's inside (com.fennelin.f.provider, not in the sources): no server, shows no offers, reports nothing.
package com.fennelin.f.provider;

import android.content.Context;

import com.fennelin.f.model.RequestInfo;
import com.fennelin.listener.fennelinChannelListener;

public final class ProviderCenter {
    ProviderCenter() {
    }

    public void init(Context context, int appId, String appKey, int sdkVersion) {
    }

    /** The channel feature is never on: there is no offer-wall server to ask. */
    public void requestChannelEnable(Context context, fennelinChannelListener listener) {
        listener.onSuccess(false);
    }

    public RequestInfo getRequestInfo(Context context) {
        return new RequestInfo();
    }

    /** No offer-wall account. */
    public int getUserId(Context context) {
        return 0;
    }

    public String getDeskKey(Context context) {
        return null;
    }

    public String getPublicKey(Context context) {
        return null;
    }

    public String getCipherKey(Context context) {
        return null;
    }

    /** No offer-wall page. */
    public String getHomeUrl() {
        return null;
    }

    public String getStatusCallback(Context context) {
        return null;
    }

    public byte[] getSessionBytes() {
        return new byte[0];
    }

    public String getAuthParam() {
        return null;
    }

    /** Resource pack 0: the SDK's pictures come from the app's assets. */
    public int getAdProvider() {
        return 0;
    }

    public int getResourcePath() {
        return 0;
    }
}
