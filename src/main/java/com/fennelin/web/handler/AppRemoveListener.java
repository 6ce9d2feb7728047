/*
 * Waits for task completion events and sends the reply prepared by AppRemoveHandler once the
 * matching app reaches the installed state.
 */
package com.fennelin.web.handler;

import com.fennelin.apps.AppState;
import com.fennelin.download.TaskCompleteListener;
import com.fennelin.web.model.BridgeRequest;

import org.json.JSONObject;

final class AppRemoveListener implements TaskCompleteListener {

	final com.fennelin.apps.AppInfo appInfo;
	final AppRemoveHandler handler;
	final ResponseCallback callback;
	final JSONObject response;
	final BridgeRequest bridgeRequest;
	
	AppRemoveListener(AppRemoveHandler handler, com.fennelin.apps.AppInfo appInfo, ResponseCallback callback, BridgeRequest request, JSONObject response) {	
		this.handler = handler;
		this.appInfo = appInfo;
		this.callback = callback;
		this.bridgeRequest = request;
		this.response = response;
	}
	
	@Override
	public final void onComplete(com.fennelin.apps.AppInfo task) {
		// Events for any task can arrive here, so they are matched by app id. Other apps, and
		// other states of this app such as a finished download, are ignored without a reply.
		if (appInfo.appId == task.appId) { 
			if (task.state == AppState.INSTALLED) {
				if (callback != null) {
					callback.onResult(bridgeRequest, response.toString());
				}
			}
		}
	}
}
