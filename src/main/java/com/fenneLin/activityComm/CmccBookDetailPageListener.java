/*
 * Keeps the detail page's tabs in step with its ViewPager: each newly selected page position is
 * passed to selectTab, and the scroll callbacks do nothing.
 */
package com.fenneLin.activityComm;

import android.support.v4.view.ViewPager;

final class CmccBookDetailPageListener implements ViewPager.OnPageChangeListener {
	final Cmcc_BsBookDetail detail;
	
	CmccBookDetailPageListener(final Cmcc_BsBookDetail b) {
		detail = b;
	}
	
	@Override
	public final void onPageSelected(final int pos) {
		Cmcc_BsBookDetail.selectTab(detail, pos);
	}
	
	@Override
	public final void onPageScrolled(final int position,final float positionOffset,final int positionOffsetPixels) {
	}
	
	@Override
	public final void onPageScrollStateChanged(final int state) {
	}
}
