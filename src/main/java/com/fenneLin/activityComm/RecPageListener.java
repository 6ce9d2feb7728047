/*
 * Keeps Cnet_BsRecBooks' currentPage and tab indicator matched to the pager. It asks the owner to
 * load a page that is shown before its data exists. The scroll callbacks are empty.
 */
package com.fenneLin.activityComm;

import android.support.v4.view.ViewPager;

import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.views.PullToRefreshListView;

final class RecPageListener implements ViewPager.OnPageChangeListener {
	final Cnet_BsRecBooks owner;

	RecPageListener(Cnet_BsRecBooks cnet_bsrecbooks) {
		owner = cnet_bsrecbooks;
	}

	public final void onPageScrollStateChanged(int i) {
		
	}

	public final void onPageScrolled(int j, float f, int k) {
		
	}

	public final void onPageSelected(int i) {
	    owner.currentPage = i;
        owner.indicator.setCurrentTab(owner.currentPage);
        // A null inner adapter marks a page that is not loaded yet, so loadCurrentPage fills it; a
        // page that already has an adapter is left alone.
        HolderAdapter adapter = (HolderAdapter)((PullToRefreshListView)this.owner.pageViews.get(this.owner.currentPage)).getInnerAdapter();
        if(adapter == null)
            owner.loadCurrentPage();
	}
}
