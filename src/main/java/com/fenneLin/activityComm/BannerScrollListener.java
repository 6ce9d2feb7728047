/*
 * Keeps the banner page indicator in step with the gallery by passing each newly selected index to
 * indicator2.
 */
package com.fenneLin.activityComm;

import com.fenneLin.views.OnItemSelectedCallback;

final class BannerScrollListener implements OnItemSelectedCallback {
    final RecommendForMe recommendForMe;
    BannerScrollListener(RecommendForMe ac)
    {
        recommendForMe = ac;
    }

    @Override
    public final void onItemSelected(int i)
    {
        recommendForMe.indicator2.setSelectedIndex(i);
    }
}
