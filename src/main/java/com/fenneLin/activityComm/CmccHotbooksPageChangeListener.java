/*
 * On a page swipe in Cmcc_BsHotbooks, records the new tab, moves the indicator and loads the tab
 * the first time it is shown.
 */
package com.fenneLin.activityComm;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.fenneLin.views.PullToRefreshListView;

final class CmccHotbooksPageChangeListener implements ViewPager.OnPageChangeListener {
        CmccHotbooksPageChangeListener(Cmcc_BsHotbooks owner) {
			this.owner = owner;
		}

		@Override
		public final void onPageScrollStateChanged(int state) {
		}

		@Override
		public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		@SuppressWarnings("unchecked")
		public final void onPageSelected(int position) {
			owner.currentTab = position;
			owner.indicator.setCurrentTab(owner.currentTab);
			PullToRefreshListView list = (PullToRefreshListView)owner.pageViews.get(owner.currentTab);
			// A null inner adapter marks a tab never loaded: the shared empty view goes to state 1
			// on this list before the request, while a loaded tab hides the empty view.
			if (list.getInnerAdapter() == null) {
				owner.emptyView.setState(1);
				list.setEmptyView(owner.emptyView);
				owner.requestCurrentTab();
			} else {
				owner.emptyView.setVisibility(View.GONE);
			}
		}
		

		final Cmcc_BsHotbooks owner;
}
