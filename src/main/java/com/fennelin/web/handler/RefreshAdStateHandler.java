/*
 * Saves the request's callback string in shared preferences, then starts downloading the app
 * described by the body unless a download for the same URL is already running. The reply comes
 * later from RefreshAdStateListener. When a download is already running, no listener is added and
 * no reply is sent.
 */
package com.fennelin.web.handler;

import android.content.Context;
import android.content.SharedPreferences;

import com.fennelin.download.DownloadTaskManager;
import com.fennelin.web.model.BridgeRequest;
import com.fennelin.web.model.WebAppInfo;

public class RefreshAdStateHandler extends BaseHandler<WebAppInfo> {
	
	/**
	 * Shared with AppRemoveHandler, so the last of the two handlers to run decides the stored
	 * value.
	 */
	private final String adStateKey = "refresh_ad_state";
	private final String prefsName = "provider_center";

	@Override
	protected void process(final Context context, final BridgeRequest request,
			final ResponseCallback respCb, final WebAppInfo model) {
		final com.fennelin.apps.AppInfo appInfo = WebAppInfo.toDownloadTask(model);
		
		SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		prefs.edit().putString(adStateKey, request.callback).commit();
				
		DownloadTaskManager taskManager = DownloadTaskManager.getInstance();

		com.fennelin.apps.AppInfo task =
				taskManager.findDownloadingByUrlLocked(appInfo.downloadUrl);
		if (task == null) {
			// The listener is added before startDownload, so a completion reported while the
			// download is starting still reaches it.
			taskManager.addCompleteListener(new RefreshAdStateListener(this, appInfo, respCb, model, context, request));
			taskManager.startDownload(context, appInfo);
		}
	}
}
