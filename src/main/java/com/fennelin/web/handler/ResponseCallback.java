/*
 * Receives a handler's reply string along with the bridge request it answers.
 */
package com.fennelin.web.handler;

import com.fennelin.web.model.BridgeRequest;

public interface ResponseCallback {
	public void onResult(BridgeRequest request, String resp);
}
