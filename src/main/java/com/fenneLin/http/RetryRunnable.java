/*
 * Posted with a delay to resume the batch through downloadNext.
 */
package com.fenneLin.http;

final class RetryRunnable implements Runnable {
	final OpenStoreBatchDownloader owner;
	
	RetryRunnable(final OpenStoreBatchDownloader o) {
		this.owner = o;
	}
	
	@Override
	public final void run() {
		this.owner.downloadNext();
	}
}
