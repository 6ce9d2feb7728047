/*
 * Stand-in for the WeChat (Tencent) open SDK, com.tencent.mm.sdk.openapi: WXTextObject.
 * Only the members the app calls.
 */
package com.tencent.mm.sdk.openapi;

public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;
}
