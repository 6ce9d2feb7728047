/*
 * Keeps Comm_AskBooks in step with its ViewPager. When a page is selected, it records the tab,
 * moves the indicator, and either hides the empty view if that tab's list has items, or shows the
 * loading state and starts a first-page load. The scroll callbacks are left empty.
 */
package com.fenneLin.activityComm;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.views.PullToRefreshListView;

final class AskBooksPageChangeListener implements ViewPager.OnPageChangeListener {
   final Comm_AskBooks books;

   AskBooksPageChangeListener(Comm_AskBooks books) {
      this.books = books;
   }

   @Override
   public final void onPageScrollStateChanged(int state) {
   }

   @Override
   public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
   }

   @Override
   public final void onPageSelected(int position) {
      // currentTab is set first because the indicator call and the page lookup both read it.
      this.books.currentTab = position;
      this.books.indicator.setCurrentTab(this.books.currentTab);
      PullToRefreshListView listView = (PullToRefreshListView)this.books.pages.get(this.books.currentTab);
      HolderAdapter adapter = (HolderAdapter)listView.getInnerAdapter();
      if(adapter != null && !adapter.isEmpty()) {
         this.books.emptyView.setVisibility(View.GONE);
      } else {
         // nothing loaded for this tab yet: show the loading state and fetch
         this.books.emptyView.setState(1);
         listView.setEmptyView(this.books.emptyView);
         this.books.loadTopics(true, 0);
      }
   }
}
