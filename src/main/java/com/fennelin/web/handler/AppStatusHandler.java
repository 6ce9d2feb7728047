/*
 * Answers a single status query by computing the package's install status with InstallStatusUtils
 * and replying with a JSON object of the request id and that code.
 */
package com.fennelin.web.handler;

import android.content.Context;

import com.fennelin.web.model.AppStatusRequest;
import com.fennelin.web.model.BridgeRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class AppStatusHandler extends BaseHandler<AppStatusRequest> {

	@Override
	protected void process(Context context, BridgeRequest request,
			ResponseCallback respCb, AppStatusRequest model) {

		JSONObject status = new JSONObject();
		try {
			status.put("id", model.id);
			status.put(
					"status",
					InstallStatusUtils.getStatus(context, model.packageName,
							model.versionCode, model.isOpen));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// With a null callback the computed status is discarded.
		if (respCb != null) {
			respCb.onResult(request, status.toString());
		}
	}
}
