/*
 * Reacts to tab changes in the reader's ViewPager by syncing the tab indicator and loading list
 * pages lazily. Page 0 holds the skin grid; every other page is a pull-to-refresh list that gets
 * its data on the first visit.
 */
package com.fenneLin.activityComm;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.views.PullToRefreshListView;

final class ExtraReaderPageListener implements ViewPager.OnPageChangeListener {

	final ExtraReader reader;
	
	ExtraReaderPageListener(ExtraReader reader_)
	{
		reader = reader_;
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int page) {
		reader.currentTab = page;
		reader.indicator.setCurrentTab(reader.currentTab);
		if(reader.currentTab != 0) {
			PullToRefreshListView listView = (PullToRefreshListView)reader.pages.get(reader.currentTab);
			HolderAdapter adapter = (HolderAdapter)listView.getInnerAdapter();
			// A missing adapter means this tab has never loaded, so the empty view is set to state
			// 1 and attached before loadCurrentTab starts fetching.
			if(adapter == null) {
				reader.emptyView.setState(1);
				listView.setEmptyView(reader.emptyView);
				reader.loadCurrentTab();
			} else
				reader.emptyView.setVisibility(View.GONE);
		} else
			reader.emptyView.setVisibility(View.GONE);
	}

}
