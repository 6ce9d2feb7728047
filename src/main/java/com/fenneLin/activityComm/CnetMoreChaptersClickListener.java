/*
 * Click handler that asks the owning Cnet_BsBookDetail to load more chapters; it ignores which
 * view was clicked.
 */
package com.fenneLin.activityComm;

import android.view.View;

final class CnetMoreChaptersClickListener implements android.view.View.OnClickListener {
        CnetMoreChaptersClickListener(Cnet_BsBookDetail owner) {
			this.owner = owner;
		}

		@Override
		public final void onClick(View view) {
			owner.loadMoreChapters();
		}
		

		final Cnet_BsBookDetail owner;
}
