/*
 * On a page swipe in Cmcc_BsOriginalBooks, stores the new page index, moves the indicator, and
 * loads that page's topic set the first time it is shown.
 */
package com.fenneLin.activityComm;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.fenneLin.config.DataMeta;
import com.fenneLin.util.Logger;

final class OriginalBooksPageChangeListener implements ViewPager.OnPageChangeListener {
        OriginalBooksPageChangeListener(Cmcc_BsOriginalBooks owner) {
			this.owner = owner;
		}

		@Override
		public final void onPageScrollStateChanged(int state) {
		}

		@Override
		public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public final void onPageSelected(int position) {
			Logger.logWithCaller((new StringBuilder("arg0 = ")).append(position).toString());
			owner.currentPage = position;
			owner.indicator.setCurrentTab(owner.currentPage);
			DataMeta.MBookTopicSet topicSet = owner.getCurrentTopicSet();
			// A topic set whose iNavilist is still null has not been loaded, so the empty view
			// goes to state 1 on that page's list and requestTopicPage fetches it by iId; a null
			// topic set hides the empty view, like a loaded one.
			if (topicSet != null && topicSet.iNavilist == null) {
				owner.emptyView.setState(1);
				((ListView)owner.pageViews.get(owner.currentPage)).setEmptyView(owner.emptyView);
				owner.requestTopicPage(topicSet.iId);
			} else {
				owner.emptyView.setVisibility(View.GONE);
			}
		}
		

		final Cmcc_BsOriginalBooks owner;
}
