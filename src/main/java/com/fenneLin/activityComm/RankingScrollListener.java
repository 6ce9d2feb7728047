/*
 * Keeps Cmcc_BsRankingBooks's navigation selection in step with the position its scroll callback
 * reports.
 */
package com.fenneLin.activityComm;

import com.fenneLin.adapter.ExpandableAdapter;
import com.fenneLin.views.ScrollListener;

final class RankingScrollListener implements ScrollListener {
        RankingScrollListener(Cmcc_BsRankingBooks owner) {
			this.owner = owner;
		}

		@Override
		public final void onPositionChanged(boolean scrollEnabled, int groupPosition, int childPosition) {
			// Acts only when scrollEnabled is false and the group or child differs from the stored
			// pair; it then stores both, highlights them, redraws the adapter and shows that
			// category.
			if (!scrollEnabled && (owner.groupIndex != groupPosition || owner.childIndex != childPosition)) {
				owner.groupIndex = groupPosition;
				owner.childIndex = childPosition;
				ExpandableAdapter adapter = (ExpandableAdapter) owner.navListView.getExpandableListAdapter();
				adapter.setSelection(owner.groupIndex, owner.childIndex);
				adapter.notifyDataSetChanged();
				owner.showSelectedCategory();
			}
		}
		

		final Cmcc_BsRankingBooks owner;
}
