package com.fenneLin.activityComm;

import com.fenneLin.adapter.ExpandableAdapter;
import com.fenneLin.views.ScrollListener;

final class RankingBooksScrollListener
  implements ScrollListener
{
  final Ydx_BsRankingBooks rankingBooks;

  RankingBooksScrollListener(Ydx_BsRankingBooks paramYdx_BsRankingBooks)
  {
    this.rankingBooks = paramYdx_BsRankingBooks;
  }

  @Override
  public final void onPositionChanged(boolean paramBoolean, int paramInt1, int paramInt2)
  {
    // Position changes flagged true are ignored.
    if (!paramBoolean)
    {
      // The indices are stored before updateSelection and the redraw, so both see the new
      // position.
      this.rankingBooks.groupIndex = paramInt1;
      this.rankingBooks.childIndex = paramInt2;
      ExpandableAdapter localExpandableAdapter = (ExpandableAdapter)this.rankingBooks.expandableList.getExpandableListAdapter();
      this.rankingBooks.reloadSelected();
      localExpandableAdapter.notifyDataSetChanged();
    }
  }
}
