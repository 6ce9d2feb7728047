package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.bookstore.BookMeta;

final class YdxRankingBooksItemClickListener
  implements AdapterView.OnItemClickListener
{
  final Ydx_BsRankingBooks rankingBooks;

  YdxRankingBooksItemClickListener(Ydx_BsRankingBooks paramYdx_BsRankingBooks)
  {
    this.rankingBooks = paramYdx_BsRankingBooks;
  }

  @Override
  public final void onItemClick(AdapterView<?> paramAdapterView, View view, int position, long paramLong)
  {
    // The adapter is null until the ranking list has loaded; taps before that do nothing.
    HolderAdapter localHolderAdapter = (HolderAdapter)this.rankingBooks.listView.getInnerAdapter();
    if (localHolderAdapter != null)
    {
      // The position is used as-is as the index into holderData.items.
      BookMeta.MBookSimpleInfo localMBookSimpleInfo = (BookMeta.MBookSimpleInfo)localHolderAdapter.holderData.items.get(position);
      Bundle localBundle = new Bundle();
      localBundle.putParcelable("bookinfo", localMBookSimpleInfo);
      // Marks the ranking list as the source; the hot-books list sends 1.
      localBundle.putInt("from_activityname", 7);
      ActivityStack.getInstance();
      ActivityStack.startOnTopOfClass(Ydx_BsBookDetail_v2.class, localBundle);
    }
  }
}
