package com.fenneLin.activityComm;

import android.app.Dialog;
import android.view.View;

final class RankingFilterClickListener implements android.view.View.OnClickListener {
        RankingFilterClickListener(Cmcc_BsRankingBooks owner, Dialog dialog) {
			this.owner = owner;
			this.dialog = dialog;
		}
		
		@Override
		public final void onClick(View view) {
			if (!view.isSelected()) {
				view.setSelected(true);
				// Clears the previous option, whose id is R.id.rankinggroup_item1_tv plus twice its
				// index. For example, index 2 gives rankinggroup_item1_tv + 4.
				dialog.findViewById(R.id.rankinggroup_item1_tv + owner.sortIndex * 2).setSelected(false);
				owner.sortIndex = (Integer)view.getTag();
				Cmcc_BsRankingBooks.clearBookLists(owner);
				owner.showSelectedCategory();
			}
		}
		

		final Cmcc_BsRankingBooks owner;
		private final Dialog dialog;
}
