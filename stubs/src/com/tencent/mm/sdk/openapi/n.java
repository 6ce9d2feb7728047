/*
 * Stand-in for the WeChat (Tencent) open SDK, com.tencent.mm.sdk.openapi, under the obfuscated
 * names the app calls: WXAPIFactory.
 * Only the members the app calls.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public final class n {
    private n() {
    }

    /** createWXAPI */
    public static e a(Context context, String appId) {
        return new e(context, appId);
    }

    /** createWXAPI without an app id */
    public static e a(Context context) {
        return a(context, null);
    }
}
