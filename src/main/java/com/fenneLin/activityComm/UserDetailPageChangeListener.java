package com.fenneLin.activityComm;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.fenneLin.views.PullToRefreshListView;

/**
 * Loads a user-detail page lazily the first time it is selected.
 */
final class UserDetailPageChangeListener implements ViewPager.OnPageChangeListener {
    final Activity_UserDetail detail;

    UserDetailPageChangeListener(Activity_UserDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        detail.currentTab = arg0;
        detail.pageIndicator.setCurrentTab(detail.currentTab);
        View tmpView = (View) detail.pageViews.get(detail.currentTab);
        if (tmpView instanceof PullToRefreshListView) {
            PullToRefreshListView lv = (PullToRefreshListView) tmpView;
            // A list with no adapter has not loaded yet, so it shows the network empty view and
            // fetches order history.
            if (lv.getInnerAdapter() == null) {
                lv.setEmptyView(detail.netEmptyView);
                detail.refreshOrderHistory();
            } else {
                detail.netEmptyView.setVisibility(View.GONE);
            }
        } else {
            // An empty level text means user info was never loaded.
            if (detail.levelText.getText().toString().length() <= 0) {
                detail.loadUserInfo();
            } else {
                detail.netEmptyView.setVisibility(View.GONE);
            }
        }
    }
}
