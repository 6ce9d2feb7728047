package com.fenneLin.activityComm;

import android.support.v4.view.ViewPager;

final class BookDetailPageChangeListener implements ViewPager.OnPageChangeListener {
        BookDetailPageChangeListener(Cnet_BsBookDetail owner) {
			this.owner = owner;
		}

		@Override
		public final void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public final void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public final void onPageSelected(int arg0) {
			// Only the tab index and indicator follow swipes. No data is loaded on a page change.
			owner.currentTab = arg0;
			owner.indicator.setCurrentTab(owner.currentTab);
		}
		

		final Cnet_BsBookDetail owner;
}
