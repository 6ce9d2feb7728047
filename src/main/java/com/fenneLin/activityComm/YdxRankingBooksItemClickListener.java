/*
 * Opens the book detail screen for a tapped ranking row, sending its book info with source code 7
 * in the bundle; the hot-books listener sends 1.
 */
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

  YdxRankingBooksItemClickListener(Ydx_BsRankingBooks rankingBooks)
  {
    this.rankingBooks = rankingBooks;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // The adapter is read from the ranking list view rather than from parent. With no adapter the
    // tap is ignored, and position indexes the adapter items directly.
    HolderAdapter adapter = (HolderAdapter)this.rankingBooks.listView.getInnerAdapter();
    if (adapter != null)
    {
      BookMeta.MBookSimpleInfo bookInfo = (BookMeta.MBookSimpleInfo)adapter.holderData.items.get(position);
      Bundle bundle = new Bundle();
      bundle.putParcelable("bookinfo", bookInfo);
      bundle.putInt("from_activityname", 7);
      ActivityStack.getInstance();
      ActivityStack.startOnTopOfClass(Ydx_BsBookDetail_v2.class, bundle);
    }
  }
}
