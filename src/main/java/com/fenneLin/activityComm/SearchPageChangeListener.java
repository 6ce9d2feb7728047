package com.fenneLin.activityComm;

import android.support.v4.view.ViewPager;

final class SearchPageChangeListener implements ViewPager.OnPageChangeListener {
        SearchPageChangeListener(Cmcc_BsGoSearch owner) {
			this.owner = owner;
		}

		@Override
		public final void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public final void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Keeps the tab indicator in step with swipes and loads the shown tab if it is still empty. The two scroll callbacks above do nothing.
		 */
		@Override
		public final void onPageSelected(int arg0) {
			owner.indicator.setCurrentTab(arg0);
			owner.loadResults(false);
		}
		

		final Cmcc_BsGoSearch owner;
}
