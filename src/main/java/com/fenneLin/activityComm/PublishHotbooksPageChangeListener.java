/*
 * Keeps the hot books screen in step with its ViewPager. Each time a page is selected, it stores
 * the index, moves the tab indicator, and then either starts loading the page or hides the shared
 * empty view.
 */
package com.fenneLin.activityComm;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.views.PullToRefreshListView;

final class PublishHotbooksPageChangeListener implements ViewPager.OnPageChangeListener {
    final Publish_BsHotbooks hotbooks;

    PublishHotbooksPageChangeListener(Publish_BsHotbooks hotbooks2) {
        this.hotbooks = hotbooks2;
    }

    @Override // android.support.v4.view.ViewPager.OnPageChangeListener
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override // android.support.v4.view.ViewPager.OnPageChangeListener
    public final void onPageScrollStateChanged(int state) {
    }

    @Override // android.support.v4.view.ViewPager.OnPageChangeListener
    public final void onPageSelected(int position) {
        this.hotbooks.currentPage = position;
        this.hotbooks.indicator.setCurrentTab(this.hotbooks.currentPage);
        PullToRefreshListView pagerList = (PullToRefreshListView) this.hotbooks.pages.get(this.hotbooks.currentPage);
        HolderAdapter listAdapter = (HolderAdapter) pagerList.getInnerAdapter();
        // A page whose list has no adapter yet gets the shared empty view in state 1 and a load
        // request. A page that already has one only needs the empty view hidden.
        if (listAdapter == null) {
            this.hotbooks.emptyView.setState(1);
            pagerList.setEmptyView(this.hotbooks.emptyView);
            this.hotbooks.loadCurrentPage();
            return;
        }
        this.hotbooks.emptyView.setVisibility(View.GONE);
    }
}
