/*
 * Runnable that finishes setup of a ScrollableLinearLayout for Activity_BookSet, with a
 * TabPanelView listener built from this task and snap points of 15dp and 20dp.
 */
package com.fenneLin.activityComm;

import com.fenneLin.util.CommonUtils;
import com.fenneLin.views.ScrollableLinearLayout;

final class ScrollSetupTask implements Runnable {
        ScrollSetupTask(Activity_BookSet owner, ScrollableLinearLayout layout) {
			this.owner = owner;
			this.layout = layout;
		}

		@Override
		public final void run() {
			layout.setListener(new TabPanelView(this));
			layout.setDirection(10);
			// The first child becomes the panel content, so the layout must have at least one
			// child when this runs.
			layout.setPanelContent(layout.getChildAt(0), true);
			layout.setSnapPoints(CommonUtils.dpToPx(owner, 15),
					CommonUtils.dpToPx(owner, 20));
			layout.setSlowDuration();
			layout.setCollapsible(true);
		}

		final Activity_BookSet owner;
		private final ScrollableLinearLayout layout;
}
