/*
 * Ignores the request body and replies at once with an empty string, provided a callback was
 * supplied.
 */
package com.fennelin.web.handler;

import android.content.Context;

import com.fennelin.f.model.BaseInfo;
import com.fennelin.web.model.BridgeRequest;

public class BlankResultHandler extends BaseHandler<BaseInfo> {
	@Override
	protected void process(Context context, BridgeRequest request,
			ResponseCallback callback, BaseInfo body) {
		if (callback != null) {
			callback.onResult(request, "");
		}
	}
}
