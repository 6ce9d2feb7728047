/*
 * Supplies, as the content view, the RelativeLayout parent of Cmcc_BsDiscount's refreshListView;
 * the cast throws if that parent is another layout type.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.RelativeLayout;

import com.fenneLin.views.EmptyReaderCallback;

final class DiscountAnchorView extends EmptyReaderCallback {
        DiscountAnchorView(Cmcc_BsDiscount owner) {
			this.owner = owner;
		}

		@Override
		public final View getContentView() {
			return (RelativeLayout) owner.refreshListView.getParent();
		}

		final Cmcc_BsDiscount owner;
}
