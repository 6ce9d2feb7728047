/*
 * Stand-in for the WeChat (Tencent) open SDK, com.tencent.mm.sdk.openapi: WXAPIFactory.
 * Only the members the app calls.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public final class WXAPIFactory {
    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI(context, appId);
    }

    /** Without an app id. */
    public static IWXAPI createWXAPI(Context context) {
        return createWXAPI(context, null);
    }
}
