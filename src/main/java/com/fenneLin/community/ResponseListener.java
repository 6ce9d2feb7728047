/*
 * Receives each reply's request ID, result code, parsed result and extras.
 */
package com.fenneLin.community;

/**
 * \u8bf7\u6c42\u8fd4\u56de\u503c\u5904\u7406\u63a5\u53e3
 */
public interface ResponseListener {

    boolean onResponse(int requestId, int responseCode, Object result, Object... extra);
}
