/*
 * Listens for task completion events and, for the app started by RefreshAdStateHandler, replies
 * with a freshly computed status once the task is completed or installed.
 */
package com.fennelin.web.handler;

import android.content.Context;

import com.fennelin.apps.AppState;
import com.fennelin.download.TaskCompleteListener;
import com.fennelin.web.model.BridgeRequest;
import com.fennelin.web.model.WebAppInfo;

import org.json.JSONException;
import org.json.JSONObject;

final class RefreshAdStateListener implements TaskCompleteListener {
	
	final com.fennelin.apps.AppInfo appInfo;
	final RefreshAdStateHandler handler;
	final ResponseCallback callback;
	/**
	 * The parsed request body. Its package, version code and isOpen value feed the status
	 * computation at event time.
	 */
	final WebAppInfo request;
	final Context context;
	final BridgeRequest bridgeRequest;
	
	RefreshAdStateListener(RefreshAdStateHandler handler, com.fennelin.apps.AppInfo appInfo, ResponseCallback callback, WebAppInfo request, Context context, BridgeRequest bridgeRequest) {
		this.handler = handler;
		this.appInfo = appInfo;
		this.callback = callback;
		this.request = request;
		this.context = context;
		this.bridgeRequest = bridgeRequest;
	}
	
	@Override
	public final void onComplete(com.fennelin.apps.AppInfo task) {
		// Events for every task can arrive here, so only those with the same app id are answered.
		if (appInfo.appId == task.appId) {
			if (callback != null) {
				// Either state triggers a reply, so one request can receive one reply per matching
				// event.
				if (task.state == AppState.COMPLETED
						|| task.state == AppState.INSTALLED) {
					JSONObject status = new JSONObject();
					try {
						status.put("id", request.id);
						// The status is recomputed from installed packages and download history
						// when the event arrives, rather than read from the task. For example, a
						// finished download still in the history reports 1.
						status.put(
								"status",
								InstallStatusUtils.getStatus(context, request.packageName,
										request.versionCode, request.isOpen));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					callback.onResult(bridgeRequest, status.toString());
				}
			} 
		}
	}

}
