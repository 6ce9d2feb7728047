/*
 * Stand-in for the WeChat (Tencent) open SDK, com.tencent.mm.sdk.openapi: WXWebpageObject.
 * Only the members the app calls.
 */
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
