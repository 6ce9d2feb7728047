package com.fenneLin.http;

/**
 * Posted with a delay by handleResult so the batch continues on the main handler's thread.
 */
final class RetryRunnable implements Runnable {
	final BatchDownloader2 owner;
	
	RetryRunnable(final BatchDownloader2 o) {
		this.owner = o;
	}
	
	@Override
	public final void run() {
		this.owner.downloadNext();
	}
}
