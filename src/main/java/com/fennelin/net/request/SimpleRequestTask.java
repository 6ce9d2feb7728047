/*
 * Task whose one step marks the request as succeeded once provider setup and the session lookup
 * pass.
 */
package com.fennelin.net.request;

public class SimpleRequestTask extends BaseTask {

	@Override
	protected <T> void onPrepare(Request<T> request) {
		request.result = ActivationError.SUCCEED;
	}
}
