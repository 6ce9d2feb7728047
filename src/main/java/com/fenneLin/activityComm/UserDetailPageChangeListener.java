/*
 * Keeps the user detail screen in step with its ViewPager. On each page change it updates the tab
 * indicator and loads the new page's data only when the page has none yet. Otherwise it hides the
 * empty view.
 */
package com.fenneLin.activityComm;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.fenneLin.views.PullToRefreshListView;

final class UserDetailPageChangeListener implements ViewPager.OnPageChangeListener {
    final Activity_UserDetail detail;

    UserDetailPageChangeListener(Activity_UserDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // currentTab is set first because both the indicator and the pageViews lookup read it.
        detail.currentTab = position;
        detail.pageIndicator.setCurrentTab(detail.currentTab);
        View tmpView = detail.pageViews.get(detail.currentTab);
        if (tmpView instanceof PullToRefreshListView) {
            PullToRefreshListView lv = (PullToRefreshListView) tmpView;
            // A list page with no inner adapter has not loaded yet. It gets the network empty view
            // and an order history refresh.
            if (lv.getInnerAdapter() == null) {
                lv.setEmptyView(detail.netEmptyView);
                detail.refreshOrderHistory();
            } else {
                detail.netEmptyView.setVisibility(View.GONE);
            }
        } else {
            // The non-list page counts as loaded once levelText has text. Empty text triggers
            // loadUserInfo.
            if (detail.levelText.getText().toString().length() <= 0) {
                detail.loadUserInfo();
            } else {
                detail.netEmptyView.setVisibility(View.GONE);
            }
        }
    }
}
