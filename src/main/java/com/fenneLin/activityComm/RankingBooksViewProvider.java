/*
 * Reports the ranking list's parent as the content view; the list must sit directly inside a
 * RelativeLayout, or the cast throws.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.RelativeLayout;

import com.fenneLin.views.EmptyReaderCallback;

final class RankingBooksViewProvider extends EmptyReaderCallback
{
  final Ydx_BsRankingBooks rankingBooks;

  RankingBooksViewProvider(Ydx_BsRankingBooks rankingBooks)
  {
    this.rankingBooks = rankingBooks;
  }

  @Override
  public final View getContentView()
  {
    return (RelativeLayout)this.rankingBooks.listView.getParent();
  }
}
