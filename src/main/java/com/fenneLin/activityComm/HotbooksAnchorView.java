/*
 * Supplies, as the content view, the page at Cmcc_BsHotbooks's currentTab, read from the ViewPager
 * adapter's pages and cast to AbsListView, so it follows the tab in view.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AbsListView;

import com.fenneLin.adapter.ViewPagerAdapter;
import com.fenneLin.views.EmptyReaderCallback;

final class HotbooksAnchorView extends EmptyReaderCallback {
        HotbooksAnchorView(Cmcc_BsHotbooks owner) {
			this.owner = owner;
		}

		@Override
		public final View getContentView() {
			ViewPagerAdapter adapter = (ViewPagerAdapter)owner.viewPager.getAdapter();
			return (AbsListView) adapter.pages.get(owner.currentTab);
		}
		

		final Cmcc_BsHotbooks owner;
}
