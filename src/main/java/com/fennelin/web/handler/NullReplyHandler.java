/*
 * Sends an empty-string reply through a non-null callback, leaving the request body unread.
 */
package com.fennelin.web.handler;

import android.content.Context;

import com.fennelin.f.model.BaseInfo;
import com.fennelin.web.model.BridgeRequest;

public class NullReplyHandler extends BaseHandler<BaseInfo> {

	@Override
	protected void process(Context context, BridgeRequest request,
			ResponseCallback respCb, BaseInfo model) {
		if (respCb != null) {
			respCb.onResult(request, "");
		}
	}

}
