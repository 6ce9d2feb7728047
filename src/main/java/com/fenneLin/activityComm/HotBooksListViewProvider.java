/*
 * Supplies the content view for the hot-books screen: the pager page at the currently selected
 * tab.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AbsListView;

import com.fenneLin.adapter.ViewPagerAdapter;
import com.fenneLin.views.EmptyReaderCallback;

final class HotBooksListViewProvider extends EmptyReaderCallback
{
  final Ydx_BsHotbooks hotBooks;

  HotBooksListViewProvider(Ydx_BsHotbooks hotBooks)
  {
    this.hotBooks = hotBooks;
  }

  @Override
  public final View getContentView()
  {
    // Follows selectedTab, so the result changes once the page change listener updates it. The
    // page must be an AbsListView or the cast throws.
    return (AbsListView)((ViewPagerAdapter)this.hotBooks.viewPager.getAdapter()).pages.get(this.hotBooks.selectedTab);
  }
}
