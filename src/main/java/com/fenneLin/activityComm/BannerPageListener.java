/*
 * Forwards a tap on a banner gallery item to RecommendForMe.onIndexChanged with the tapped
 * position; the adapter view and the tapped view are not passed on.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.views.MyAdapterView;
import com.fenneLin.views.OnItemClickCallback;

final class BannerPageListener implements OnItemClickCallback {
    final RecommendForMe recommendForMe;
    BannerPageListener(RecommendForMe ac)
    {
        recommendForMe = ac;
    }

    @Override
    public final void onItemClick(MyAdapterView<?> adapterview, View view, int position) {
        recommendForMe.onIndexChanged(position);
    }
}
