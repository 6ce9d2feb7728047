/*
 * When a position change arrives with scrolling disabled, stores the new group and child index on
 * the ranking screen, reloads the selection and refreshes the expandable list. Changes while
 * scrolling is enabled are ignored.
 */
package com.fenneLin.activityComm;

import com.fenneLin.adapter.ExpandableAdapter;
import com.fenneLin.views.ScrollListener;

final class RankingBooksScrollListener
  implements ScrollListener
{
  final Ydx_BsRankingBooks rankingBooks;

  RankingBooksScrollListener(Ydx_BsRankingBooks rankingBooks)
  {
    this.rankingBooks = rankingBooks;
  }

  @Override
  public final void onPositionChanged(boolean scrollEnabled, int groupIndex, int childIndex)
  {
    if (!scrollEnabled)
    {
      this.rankingBooks.groupIndex = groupIndex;
      this.rankingBooks.childIndex = childIndex;
      ExpandableAdapter adapter = (ExpandableAdapter)this.rankingBooks.expandableList.getExpandableListAdapter();
      // reloadSelected runs after the indices are stored, so it sees the new position;
      // notifyDataSetChanged comes last so the list redraws with the reloaded data.
      this.rankingBooks.reloadSelected();
      adapter.notifyDataSetChanged();
    }
  }
}
