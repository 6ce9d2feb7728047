/*
 * Opens the book detail screen for a tapped hot-books row, passing that row's book info and source
 * code 1 in a bundle.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.views.PullToRefreshListView;

final class YdxHotbooksItemClickListener
  implements AdapterView.OnItemClickListener
{
  final Ydx_BsHotbooks hotBooks;

  YdxHotbooksItemClickListener(Ydx_BsHotbooks hotBooks)
  {
    this.hotBooks = hotBooks;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // The adapter comes from the selected tab's page, not from parent, so selectedTab
    // must already match the visible page.
    HolderAdapter adapter = (HolderAdapter)((PullToRefreshListView)this.hotBooks.pageViews.get(this.hotBooks.selectedTab)).getInnerAdapter();
    // A page whose list has no adapter yet ignores the tap.
    if (adapter != null)
    {
      // position is used directly as the index into the adapter's items, so rows and items must
      // line up one to one.
      BookMeta.MBookSimpleInfo bookInfo = (BookMeta.MBookSimpleInfo)adapter.holderData.items.get(position);
      Bundle bundle = new Bundle();
      bundle.putParcelable("bookinfo", bookInfo);
      bundle.putInt("from_activityname", 1);
      ActivityStack.getInstance();
      ActivityStack.startOnTopOfClass(Ydx_BsBookDetail_v2.class, bundle);
    }
  }
}
