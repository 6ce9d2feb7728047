/*
 * Runnable that sets up a ScrollableLinearLayout on an Activity_BookPkgDetail as a collapsible
 * panel. Its first child is the panel content, and a BookshelfSubViewCallback built on this task
 * receives the layout's callbacks.
 */
package com.fenneLin.activityComm;

import com.fenneLin.util.CommonUtils;
import com.fenneLin.views.ScrollableLinearLayout;

final class LayoutSetupTask implements Runnable
{
	final Activity_BookPkgDetail activity;
	private final ScrollableLinearLayout layout;
	LayoutSetupTask(Activity_BookPkgDetail activity, ScrollableLinearLayout layout)
	{
		this.activity = activity;
		this.layout = layout;
	}
	@Override
	public void run()
	{
		layout.setListener(new BookshelfSubViewCallback(this));
		layout.setDirection(10);
		layout.setCollapsible(true);
		layout.setPanelContent(layout.getChildAt(0), true);
		// Both fractions are given in dp and converted to pixels for this activity's display.
		layout.setFractions(CommonUtils.dpToPx(activity,15.0f), CommonUtils.dpToPx(activity,20.0f));
		layout.setSlowDuration();
	}
}
