/*
 * Sends a Request with no code or parameters; the listener gets onSuccess with null data unless
 * provider setup or the session lookup fails first.
 */
package com.fennelin.net.request;

import android.content.Context;

public class SimpleRequest {
	public static void send(Context context, ActivationResultListener<Object> callback) {
		Request<Object> request = new Request<Object>();
		request.context = context;
		request.callback = callback;
		request.type = 0;
		SimpleRequestTask simpleQueryTask = new SimpleRequestTask();
		simpleQueryTask.startNamed(null, new Object[] { request });
	}
}
