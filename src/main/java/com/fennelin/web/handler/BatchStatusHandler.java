/*
 * Answers a batch status query. It computes each package's code with InstallStatusUtils and
 * replies once with a JSON array of id and status objects, in request order.
 */
package com.fennelin.web.handler;

import android.content.Context;

import com.fennelin.web.model.AppStatusRequest;
import com.fennelin.web.model.BridgeRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BatchStatusHandler extends BaseHandler<List<AppStatusRequest>> {

	@Override
	protected void process(Context context, BridgeRequest request,
			ResponseCallback respCb, List<AppStatusRequest> models) {
		JSONArray array = new JSONArray();
		// The data body must parse to a list. An empty list gives the reply "[]".
		for (AppStatusRequest model : models) {
			JSONObject item = new JSONObject();
			try {
				item.put("id", model.id);
				item.put(
						"status",
						InstallStatusUtils.getStatus(context,
								model.packageName, model.versionCode, model.isOpen));
				// An item is appended only after both of its fields were written.
				array.put(item);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (respCb != null) {
			respCb.onResult(request, array.toString());
		}
	}
}
