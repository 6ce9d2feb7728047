/*
 * Stand-in for the WeChat (Tencent) open SDK, com.tencent.mm.sdk.openapi: the app API (IWXAPI,
 * an interface in the SDK, a class here). WeChat counts as installed when the package com.tencent.mm is; a sent request is kept in lastRequest instead of opening WeChat.
 * Only the members the app calls.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class IWXAPI {
    /** The last request handed to WeChat (a stand-in has no WeChat to open). */
    public static SendMessageToWX.Req lastRequest;

    private final Context context;
    private final String appId;

    IWXAPI(Context context, String appId) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appId = appId;
    }

    public boolean registerApp(String appId) {
        return appId != null && appId.equals(this.appId);
    }

    public boolean isWXAppInstalled() {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isWXAppSupportAPI() {
        return isWXAppInstalled();
    }

    public int getWXAppSupportAPI() {
        return isWXAppInstalled() ? 0x21020001 : 0;
    }

    /** False when WeChat is missing. */
    public boolean sendReq(SendMessageToWX.Req req) {
        if (!isWXAppInstalled() || req == null || req.message == null) {
            return false;
        }
        lastRequest = req;
        return true;
    }

    /** WeChat's answer in the intent ("_wxapi_baseresp_errcode") goes to the handler. */
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || !intent.hasExtra("_wxapi_baseresp_errcode")) {
            return false;
        }
        BaseResp resp = new BaseResp();
        resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", 0);
        handler.onResp(resp);
        return true;
    }
}
