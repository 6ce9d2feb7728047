package com.fenneLin.activityComm;

import android.support.v4.view.ViewPager;

final class SearchPageChangeListener implements ViewPager.OnPageChangeListener {
        SearchPageChangeListener(Cmcc_BsGoSearch owner) {
			this.owner = owner;
		}

		@Override
		public final void onPageScrollStateChanged(int state) {
		}

		@Override
		public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		/**
		 * Keeps the tab indicator in step with swipes and loads the shown tab if it is still empty. The two scroll callbacks above do nothing.
		 */
		@Override
		public final void onPageSelected(int position) {
			owner.indicator.setCurrentTab(position);
			owner.loadResults(false);
		}
		

		final Cmcc_BsGoSearch owner;
}
