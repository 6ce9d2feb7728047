/*
 * Keeps Cnet_BsBookDetail's currentTab and tab indicator in step with the selected ViewPager page;
 * the scroll callbacks do nothing.
 */
package com.fenneLin.activityComm;

import android.support.v4.view.ViewPager;

final class BookDetailPageChangeListener implements ViewPager.OnPageChangeListener {
        BookDetailPageChangeListener(Cnet_BsBookDetail owner) {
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
			// The index is stored on the owner before the indicator reads it back.
			owner.currentTab = position;
			owner.indicator.setCurrentTab(owner.currentTab);
		}
		

		final Cnet_BsBookDetail owner;
}
