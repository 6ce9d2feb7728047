/*
 * Tracks shelf paging. Each newly selected page index is saved to
 * Config.ReaderSec.iLastBookshelfIndex and the shelves are then refreshed. The scroll-position and
 * scroll-state callbacks do nothing.
 */
package com.fenneLin.activityComm;

import android.support.v4.view.ViewPager;

import com.fenneLin.config.Config;

final class BookshelfPageListener implements ViewPager.OnPageChangeListener {
	final Bookshelf bookshelf;
	
	BookshelfPageListener(Bookshelf b) {
		bookshelf = b;
	}
	
	@Override
	public final void onPageSelected(final int position) {
		Config.ReaderSec.iLastBookshelfIndex = position;
		Bookshelf.refreshShelves(bookshelf);
	}
	
	@Override
	public final void onPageScrolled(final int position,final float positionOffset,final int positionOffsetPixels) {
	}
	
	@Override
	public final void onPageScrollStateChanged(final int state) {
	}
}
