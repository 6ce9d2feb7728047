/*
 * EmptyReaderCallback that reaches through ScrollSetupTask to that task's owner. It reports the
 * owner's listView as the content view, hides titleView once a flip finishes, and shows titleView
 * again when night mode is set. Each override runs the base behaviour first.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.views.EmptyReaderCallback;

final class TabPanelView extends EmptyReaderCallback {
	final ScrollSetupTask owner;

	TabPanelView(ScrollSetupTask scrollsetuptask) {
		owner = scrollsetuptask;
	}

	public final View getContentView() {
		return owner.owner.listView;
	}

	public final void onFlipFinished(boolean flag) {
		super.onFlipFinished(flag);
        owner.owner.titleView.setVisibility(View.INVISIBLE);
	}

	public final void setNightMode(boolean flag) {
		super.setNightMode(flag);
        owner.owner.titleView.setVisibility(View.VISIBLE);
	}
}
