/*
 * Moves the detail page's pending chapters into its chapter list and then empties the pending
 * buffer; clearing first would leave nothing to append.
 */
package com.fenneLin.activityComm;

final class BookDetailRefreshTask implements Runnable {
	final Cmcc_BsBookDetail detail;
	
	BookDetailRefreshTask(final Cmcc_BsBookDetail b) {
		detail = b;
	}
	
	@Override
	public final void run() {
		Cmcc_BsBookDetail.appendChaptersOf(detail, detail.pendingChapters);
		Cmcc_BsBookDetail.clearPendingChapters(detail);
	}
}
