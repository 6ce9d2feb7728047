/*
 * Supplies, as the content view, the RelativeLayout parent of Cmcc_BsRankingBooks's bookListView;
 * the cast throws if that parent is another layout type.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.RelativeLayout;

import com.fenneLin.views.EmptyReaderCallback;

final class RankingBooksAnchorView extends EmptyReaderCallback {
		RankingBooksAnchorView(Cmcc_BsRankingBooks owner) {
			this.owner = owner;
		}

		@Override
		public final View getContentView() {
			return (RelativeLayout) owner.bookListView.getParent();
		}
		

		final Cmcc_BsRankingBooks owner;
}
