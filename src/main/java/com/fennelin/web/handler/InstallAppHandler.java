/*
 * Passes the requested package name to AppUtils.launchApp. Any exception is only logged, and the
 * callback is never used, so no reply is sent.
 */
package com.fennelin.web.handler;

import android.content.Context;

import com.fennelin.util.AppUtils;
import com.fennelin.web.model.BridgeRequest;
import com.fennelin.web.model.PackageIdRequest;

public class InstallAppHandler extends BaseHandler<PackageIdRequest> {

	@Override
	protected void process(Context context, BridgeRequest request,
			ResponseCallback respCb, PackageIdRequest model) {
		try {
			AppUtils.launchApp(context, model.packageName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
