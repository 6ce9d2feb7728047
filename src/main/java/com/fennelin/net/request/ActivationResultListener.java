/*
 * Callback that receives either the typed result of a request or the ActivationError explaining
 * why it failed.
 */
package com.fennelin.net.request;

public interface ActivationResultListener<T> {
	void onSuccess(T result);
	void onError(ActivationError error);
}
