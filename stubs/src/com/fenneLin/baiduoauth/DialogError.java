/*
 * Stand-in for Baidu's OAuth SDK (a failure of the sign-in dialog), vendored by the app under
 * com.fenneLin.baiduoauth.
 */
package com.fenneLin.baiduoauth;

public class DialogError extends Throwable {
    public DialogError(String message) {
        super(message);
    }
}
