/*
 * Stand-in for the WeChat (Tencent) open SDK, com.tencent.mm.sdk.openapi: IWXAPIEventHandler.
 * Only the members the app calls; the app's build has onReq take no argument.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
    void onResp(BaseResp resp);

    void onReq();
}
