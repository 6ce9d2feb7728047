/*
 * Stand-in for Baidu's OAuth SDK (an error answer of the Baidu open API), vendored by the app
 * under com.fenneLin.baiduoauth.
 */
package com.fenneLin.baiduoauth;

public class BaiduException extends Exception {
    private final int errorCode;

    public BaiduException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
