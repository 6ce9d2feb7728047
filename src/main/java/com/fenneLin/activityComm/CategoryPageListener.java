/*
 * Keeps Cnet_BsCategory's currentPage and tab indicator in step with the pager. It asks the owner
 * to load a tab's data when that page is first shown.
 */
package com.fenneLin.activityComm;

import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.fenneLin.adapter.HolderAdapter;

final class CategoryPageListener implements ViewPager.OnPageChangeListener {
	final Cnet_BsCategory owner;

	CategoryPageListener(Cnet_BsCategory cnet_bscategory) {
		owner = cnet_bscategory;
	}

	public final void onPageScrollStateChanged(int i) {
		
	}

	public final void onPageScrolled(int j, float f, int k) {
		
	}

	public final void onPageSelected(int i) {
	    owner.currentPage = i;
	    owner.indicator.setCurrentTab(owner.currentPage);
        // A ListView that has no adapter yet counts as a tab that is not loaded, so loadTab runs
        // for it; a page that already has one is left as it is.
        HolderAdapter adapter = (HolderAdapter)((ListView)this.owner.pageViews.get(this.owner.currentPage)).getAdapter();
        if(adapter == null)
            owner.loadTab();
	}
}
