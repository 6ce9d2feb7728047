/*
 * Stand-in for Baidu's OAuth SDK (listener of an asynchronous API request), vendored by the app
 * under com.fenneLin.baiduoauth. Only the members the app calls.
 */
package com.fenneLin.baiduoauth;

import java.io.IOException;

public interface BaiduStringListener {
    void onComplete(String response);

    void onIOException(IOException e);

    void onBaiduException(BaiduException e);
}
