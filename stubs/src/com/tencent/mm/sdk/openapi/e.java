/*
 * Stand-in for the WeChat (Tencent) open SDK, com.tencent.mm.sdk.openapi, under the obfuscated
 * names the app calls: the app API (IWXAPI). WeChat counts as installed when the package com.tencent.mm is; a sent request is kept in lastRequest instead of opening WeChat.
 * Only the members the app calls.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class e {
    /** The last request handed to WeChat (a stand-in has no WeChat to open). */
    public static j lastRequest;

    private final Context context;
    private final String appId;

    e(Context context, String appId) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appId = appId;
    }

    /** registerApp */
    public boolean a(String appId) {
        return appId != null && appId.equals(this.appId);
    }

    /** isWXAppInstalled */
    public boolean a() {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** isWXAppSupportAPI */
    public boolean b() {
        return a();
    }

    /** getWXAppSupportAPI */
    public int c() {
        return a() ? 0x21020001 : 0;
    }

    /** sendReq: false when WeChat is missing. */
    public boolean a(j req) {
        if (!a() || req == null || req.b == null) {
            return false;
        }
        lastRequest = req;
        return true;
    }

    /** handleIntent: WeChat's answer in the intent ("_wxapi_baseresp_errcode") goes to the handler. */
    public boolean a(Intent intent, f handler) {
        if (intent == null || !intent.hasExtra("_wxapi_baseresp_errcode")) {
            return false;
        }
        b_2 resp = new b_2();
        resp.a = intent.getIntExtra("_wxapi_baseresp_errcode", 0);
        handler.a(resp);
        return true;
    }
}
