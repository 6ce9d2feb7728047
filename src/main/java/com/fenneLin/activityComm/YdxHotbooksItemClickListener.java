package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.views.PullToRefreshListView;

/**
 * Opens the detail page for a tapped book on whichever hot-books tab is currently selected.
 */
final class YdxHotbooksItemClickListener
  implements AdapterView.OnItemClickListener
{
  final Ydx_BsHotbooks hotBooks;

  YdxHotbooksItemClickListener(Ydx_BsHotbooks paramYdx_BsHotbooks)
  {
    this.hotBooks = paramYdx_BsHotbooks;
  }

  @Override
  public final void onItemClick(AdapterView<?> paramAdapterView, View view, int position, long paramLong)
  {
    // The adapter comes from the selected tab's page, not from paramAdapterView, so selectedTab
    // must already match the visible page.
    HolderAdapter localHolderAdapter = (HolderAdapter)((PullToRefreshListView)this.hotBooks.pageViews.get(this.hotBooks.selectedTab)).getInnerAdapter();
    // A null adapter means this tab has not loaded yet, so the tap is ignored.
    if (localHolderAdapter != null)
    {
      BookMeta.MBookSimpleInfo localMBookSimpleInfo = (BookMeta.MBookSimpleInfo)localHolderAdapter.holderData.items.get(position);
      Bundle localBundle = new Bundle();
      localBundle.putParcelable("bookinfo", localMBookSimpleInfo);
      // Tells the detail screen which list opened it; the ranking list sends 7 instead.
      localBundle.putInt("from_activityname", 1);
      ActivityStack.getInstance();
      ActivityStack.startOnTopOfClass(Ydx_BsBookDetail_v2.class, localBundle);
    }
  }
}
