/*
 * Stand-in for the WeChat (Tencent) open SDK, com.tencent.mm.sdk.openapi: BaseResp.
 * Only the members the app calls.
 */
package com.tencent.mm.sdk.openapi;

public class BaseResp {
    /** 0 sent, -2 cancelled, -3 failed, -4 denied, -5 unsupported. */
    public int errCode;
}
