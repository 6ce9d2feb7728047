/*
 * Stand-in for the WeChat (Tencent) open SDK, com.tencent.mm.sdk.openapi, under the obfuscated
 * names the app calls: IWXAPIEventHandler.
 * Only the members the app calls.
 */
package com.tencent.mm.sdk.openapi;

public interface f {
    /** onResp */
    void a(b_2 resp);

    /** onReq */
    void a();
}
