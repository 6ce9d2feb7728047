/*
 * Mutable state for one request, shared by the sender, the worker's retry loop and the listener
 * callback.
 */
package com.fennelin.net.request;

import android.content.Context;

import java.util.HashMap;

public class Request<T> {
	Context context;
	int requestCode;
	HashMap<String, Object> params;
	byte type;
	
	Object[] args;

	boolean retry;
	ActivationError result = ActivationError.UNKNOWN;
	
	ActivationResultListener<T> callback;
	T data;
}
