/*
 * On every download progress event, reads the current balance and sends it as a string through the
 * callback of the request that registered this listener.
 */
package com.fennelin.web.handler;

import android.content.Context;

import com.fennelin.balance.BalanceStore;
import com.fennelin.download.ProgressListener;
import com.fennelin.web.model.BridgeRequest;

final class StatusQueryListener implements ProgressListener {
	final ResponseCallback callback;
	final StatusQueryHandler statusHandler;
	final BridgeRequest request;
	final Context context;
	
	StatusQueryListener(StatusQueryHandler statusHandler, ResponseCallback callback, BridgeRequest request, Context context) {
		this.statusHandler = statusHandler; 
		this.callback = callback;
		this.request = request;
		this.context = context;
	}
	
	@Override
	public final void onProgress(long realTimeDownLoaded) {
		if (callback != null) {
			callback.onResult(request, String.valueOf(BalanceStore.getInstance()
					.getBalance(context)));
		}
	}

}
