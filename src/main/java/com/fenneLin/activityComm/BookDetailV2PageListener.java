package com.fenneLin.activityComm;

import android.support.v4.view.ViewPager;

final class BookDetailV2PageListener implements ViewPager.OnPageChangeListener
{
	final Ydx_BsBookDetail_v2 detail;

	BookDetailV2PageListener(Ydx_BsBookDetail_v2 detail)
	{
		this.detail = detail;
	}

	@Override
	public final void onPageScrollStateChanged(int state)
	{

	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{

	}

	/**
	 * Scroll events are ignored; the selected page becomes the current tab and the indicator follows.
	 */
	@Override
	public final void onPageSelected(final int position)
	{
		detail.currentTab = position;
		detail.indicator.setCurrentTab(position);
	}

}
