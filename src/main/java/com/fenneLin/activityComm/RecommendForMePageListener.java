package com.fenneLin.activityComm;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.BaseAdapter;

import com.fenneLin.views.PullToRefreshListView;

/**
 * Tracks the selected tab page of RecommendForMe and loads a page the first time it is shown.
 */
final class RecommendForMePageListener implements ViewPager.OnPageChangeListener {
    final RecommendForMe recommendForMe;
    RecommendForMePageListener(RecommendForMe ac)
    {
        recommendForMe = ac;
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
    }

    @Override
    public final void onPageScrolled(int i, float f, int j) {
    }

    @Override
    public final void onPageSelected(int i) {
        // Must be updated first; the tab indicator, the item clicks and the scroll content all
        // read curpageidx.
        recommendForMe.curpageidx = i;
        recommendForMe.tabIndicator.setCurrentTab(recommendForMe.curpageidx);
        PullToRefreshListView listview = (PullToRefreshListView)recommendForMe.pageViews.get(recommendForMe.curpageidx);
        // a page without adapter has not been loaded yet
        if((BaseAdapter)listview.getInnerAdapter() == null)
        {
            // Shows state 1 on the shared empty view until the load fills this list.
            recommendForMe.emptyView.setState(1);
            listview.setEmptyView(recommendForMe.emptyView);
            recommendForMe.reloadCurrentPage();
        } else
        {
            // 8 is View.GONE, so the empty view from another page does not stay on screen.
            recommendForMe.emptyView.setVisibility(View.GONE);
        }
    }
}
