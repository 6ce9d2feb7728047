/*
 * Stand-in for the WeChat (Tencent) open SDK, com.tencent.mm.sdk.openapi: SendMessageToWX and its
 * Req.
 * Only the members the app calls.
 */
package com.tencent.mm.sdk.openapi;

public final class SendMessageToWX {
    public static class Req {
        public String transaction;
        public WXMediaMessage message;
        /** 0 a friend, 1 the moments timeline */
        public int scene;
    }
}
