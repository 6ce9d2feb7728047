/*
 * Gives its base callback the list view of the page RecommendForMe is showing. It looks the page
 * up in the pager adapter's pages by curpageidx on each call, so it follows page changes.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AbsListView;

import com.fenneLin.adapter.ViewPagerAdapter;
import com.fenneLin.views.EmptyReaderCallback;

final class ScrollStateListener extends EmptyReaderCallback {
    final RecommendForMe recommendForMe;
    ScrollStateListener(RecommendForMe recommendforme)
    {
        super();
        recommendForMe = recommendforme;
    }

    // the list shown on the current page
    @Override
    public final View getContentView(){
            ViewPagerAdapter adp = (ViewPagerAdapter)recommendForMe.pager.getAdapter();
            // Each page must be an AbsListView, or the cast fails.
            return (AbsListView)adp.pages.get(recommendForMe.curpageidx);
    }
}
