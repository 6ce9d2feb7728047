/*
 * Replies at once with the current balance from BalanceStore. It then registers a
 * StatusQueryListener that sends the balance again on each download progress event, so one request
 * can get many replies.
 */
package com.fennelin.web.handler;

import android.content.Context;

import com.fennelin.balance.BalanceStore;
import com.fennelin.f.model.BaseInfo;
import com.fennelin.download.DownloadTaskManager;
import com.fennelin.web.model.BridgeRequest;

public class StatusQueryHandler extends BaseHandler<BaseInfo> {

	@Override
	protected void process(Context context, BridgeRequest request,
			ResponseCallback respCb, BaseInfo model) {
		// 返回当前余额
		if (respCb != null) {
			respCb.onResult(request, String.valueOf(BalanceStore.getInstance()
					.getBalance(context)));
		}
		DownloadTaskManager.getInstance().addProgressListener(
				new StatusQueryListener(this, respCb, request, context));
	}

}
