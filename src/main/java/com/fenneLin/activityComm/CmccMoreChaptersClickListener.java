package com.fenneLin.activityComm;

import android.view.View;

/**
 * Sends every click on attached views to loadMoreChapters, no matter which view was clicked.
 */
final class CmccMoreChaptersClickListener implements View.OnClickListener {
	final Cmcc_BsBookDetail detail;
	
	CmccMoreChaptersClickListener(final Cmcc_BsBookDetail b) {
		detail = b;
	}
	
	@Override
	public final void onClick(final View v) {
		Cmcc_BsBookDetail.loadMoreChapters(detail);
	}
}
