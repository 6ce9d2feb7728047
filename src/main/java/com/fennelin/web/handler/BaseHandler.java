/*
 * Base for every bridge handler: handle parses the request's data string into the subclass's model
 * type and hands it, with the request and callback, to process.
 */
package com.fennelin.web.handler;

import android.content.Context;
import android.text.TextUtils;

import com.fennelin.web.model.BridgeRequest;
import com.jsonmapper.core.reflect.bind.JsonParser;
import com.jsonmapper.core.reflect.bind.TypeResolver;

public abstract class BaseHandler<T> {
	private T parseBody(BridgeRequest request) {
		T body = null;
		// Null or empty data, or any parse failure, yields a null model.
		if (!TextUtils.isEmpty(request.data)) {
			try {
				body = (T) JsonParser.parse(
						request.data, TypeResolver.getTypeArgument(getClass()));
			} catch (Exception e) {
				// 解析失败时返回 null
			}
		}
		return body;
	}

	public void handle(Context context, BridgeRequest req,
			ResponseCallback callback) {
		// A null request is dropped without calling process or the callback.
		if (req != null) {
			process(context, req, callback, parseBody(req));
		}
	}

	protected abstract void process(Context context, BridgeRequest request,
			ResponseCallback respCb, T model);
}
