/*
 * Stand-in for the WeChat (Tencent) open SDK, com.tencent.mm.sdk.openapi, under the obfuscated
 * names the app calls: SendMessageToWX.Req.
 * Only the members the app calls.
 */
package com.tencent.mm.sdk.openapi;

public class j {
    /** transaction */
    public String a;
    /** message */
    public WXMediaMessage b;
    /** scene: 0 a friend, 1 the moments timeline */
    public int c;
}
