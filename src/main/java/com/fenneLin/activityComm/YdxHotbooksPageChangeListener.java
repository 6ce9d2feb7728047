/*
 * Keeps the hot-books screen in step with the pager: each selected page updates selectedTab and
 * the tab indicator. A page whose list has no adapter yet shows the empty view in state 1 and
 * triggers loadBooks. A page that is already loaded hides the empty view instead.
 */
package com.fenneLin.activityComm;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.views.PullToRefreshListView;

final class YdxHotbooksPageChangeListener
  implements ViewPager.OnPageChangeListener
{
  final Ydx_BsHotbooks hotBooks;

  YdxHotbooksPageChangeListener(Ydx_BsHotbooks hotBooks)
  {
    this.hotBooks = hotBooks;
  }

  @Override
  public final void onPageScrollStateChanged(int state)
  {
  }

  @Override
  public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
  {
  }

  @Override
  public final void onPageSelected(int position)
  {
    // selectedTab is written first because the indicator call and the page lookup below read it,
    // as do the item click listener and the content provider.
    this.hotBooks.selectedTab = position;
    this.hotBooks.indicator.setCurrentTab(this.hotBooks.selectedTab);
    PullToRefreshListView listView = (PullToRefreshListView)this.hotBooks.pageViews.get(this.hotBooks.selectedTab);
    if ((HolderAdapter)listView.getInnerAdapter() == null)
    {
      this.hotBooks.emptyView.setState(1);
      listView.setEmptyView(this.hotBooks.emptyView);
      this.hotBooks.loadBooks();
      return;
    }
    this.hotBooks.emptyView.setVisibility(View.GONE);
  }
}
