/*
 * Opens the fennelinDownloadManager activity from the given context. The request body and callback
 * are unused, so the web side receives no reply.
 */
package com.fennelin.web.handler;

import android.content.Context;
import android.content.Intent;

import com.fennelin.f.model.BaseInfo;
import com.fennelin.downloadmanager.fennelinDownloadManager;
import com.fennelin.web.model.BridgeRequest;

public class LaunchDownloadManagerHandler extends BaseHandler<BaseInfo> {

	@Override
	protected void process(Context context, BridgeRequest request,
			ResponseCallback respCb, BaseInfo model) {
		if (context != null) {
			context.startActivity(new Intent(context,
					fennelinDownloadManager.class));
		}
	}

}
