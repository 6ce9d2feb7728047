/*
 * Runs one Request on a TaskQueue worker. execute calls runOnce up to three times, repeating only
 * when an attempt set retry. onResult casts its argument back to Request and calls onSuccess with
 * data when result is SUCCEED, or onError otherwise. runOnce initializes the providers and fetches
 * a session id, then calls the onPrepare and sendRequest hooks, which subclasses override to fill
 * result and data.
 */
package com.fennelin.net.request;

import android.content.Context;

import com.common.lib.net.error.NoNetworkException;
import com.a.b.a.TaskQueue;
import com.fennelin.f.provider.Providers;
import com.fennelin.f.provider.SessionException;

import java.util.HashMap;

public abstract class BaseTask extends TaskQueue {
	private <T> void runOnce(Request<T> request) {
		Context context = request.context;
		int requestId = request.requestCode;
		HashMap<String, Object> params = request.params;
		ActivationResultListener<T> listener = request.callback;
		try {
			Providers.getInitProvider().init(context);
			String sessionId = Providers.getSessionProvider().getSessionId(context);
			onPrepare(request);
			sendRequest(context, sessionId, request, params, requestId, listener);
		} catch (NoNetworkException e) {
			request.result = ActivationError.NET_DISCONNECT;
			request.retry = true;
		} catch (SessionException e) {
			request.result = ActivationError.getInstance(e.getErrorCode());
		} catch (Exception e) {
			e.printStackTrace();
			request.result = ActivationError.UNKNOWN;
		}
	}

	protected <T> void sendRequest(Context context, String sessionId, Request<T> request, HashMap<String, Object> params, int requestId,
			ActivationResultListener<T> listener) {
	}

	protected <T> void onPrepare(Request<T> request) {
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void onResult(Object params, String action) {
		Request request = (Request) params;

		ActivationResultListener listener = request.callback;
		if (listener != null) {
			// Any result other than SUCCEED goes to onError, including the default UNKNOWN that is
			// left when no hook sets a result.
			if (request.result == ActivationError.SUCCEED) {
				listener.onSuccess(request.data);
			} else {
				listener.onError(request.result);
			}
		}

	}

	@Override
	public Object execute(Object... params) {
		Request<?> request = (Request<?>) params[0];

		/* 重试3次 */
		for (int i = 0; i < 3; i++) {
			// Retry is cleared before each attempt, so only the latest pass decides whether
			// another one runs; after a third network failure the result stays NET_DISCONNECT.
			request.retry = false;
			runOnce(request);
			if (!request.retry) {
				break;
			}
		}

		return request;
	}
}
