/*
 * Handles a bridge request naming an app by id and package. It saves the request's callback string
 * in shared preferences, then looks the package up in the download history. If an entry is found,
 * it starts that entry's install task and registers an AppRemoveListener. The reply is a JSON
 * object with the request id and a fixed status of 2, and only that listener sends it. A package
 * with no history entry gets no reply.
 */
package com.fennelin.web.handler;

import android.content.Context;
import android.content.SharedPreferences;

import com.fennelin.download.DownloadTaskManager;
import com.fennelin.web.model.BridgeRequest;
import com.fennelin.web.model.PackageIdRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class AppRemoveHandler extends BaseHandler<PackageIdRequest> {

	/**
	 * RefreshAdStateHandler uses this same key in the same preference file, so whichever of the
	 * two handlers ran last owns the stored value.
	 */
	private final String adStateKey = "refresh_ad_state";
	private final String prefsName = "provider_center";
	
	@Override
	protected void process(final Context context, final BridgeRequest request,
			ResponseCallback respCb, PackageIdRequest model) {
		SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// commit writes synchronously, so the value is stored before the install task starts.
		prefs.edit().putString(adStateKey, request.callback).commit();
		final JSONObject result = new JSONObject();
		try {
			// model must be non-null here, so the request needs a data body that parses.
			result.put("id", model.id);
			result.put("status", 2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final DownloadTaskManager taskManager = DownloadTaskManager
				.getInstance();
		final com.fennelin.apps.AppInfo appInfo = taskManager.findHistoryByPackage(model.packageName);
		if (appInfo != null) {
			taskManager.installTask(context, appInfo);
			taskManager.addCompleteListener(new AppRemoveListener(this, appInfo, respCb, request, result));
		} 

	}
}
