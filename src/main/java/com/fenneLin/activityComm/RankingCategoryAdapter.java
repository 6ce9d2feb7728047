/*
 * Builds ranking category rows in Cnet_BsRankingBooks, each showing a RankingPage's rankingName.
 * createHolder finds the thumbnail, the label and the selection image for each row, and bindItem
 * sets only the label text.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneLin.adapter.ViewHolderBase;
import com.fenneLin.bookstore.RankingPage;

import java.util.List;

final class RankingCategoryAdapter extends ViewHolderBase {
	final Cnet_BsRankingBooks owner;
	private RankingCategoryAdapter(final Cnet_BsRankingBooks cnet_bsrankingbooks) {
		super(null, null);
		owner = cnet_bsrankingbooks;
	}

	public RankingCategoryAdapter(final Cnet_BsRankingBooks cnet_bsrankingbooks,
			final Context context, final List<?> list) {
		super(context, list);
		owner = cnet_bsrankingbooks;
	}
	
	@Override
	public final ViewHolderBase createHolder(final View view) {
		RankingCategoryAdapter adapter = new RankingCategoryAdapter(owner);
		adapter.cover = (ImageView) view.findViewById(R.id.headthumb_iv);
		adapter.label = (TextView) view.findViewById(R.id.tabtext);
		// 0xFFFFFFFF is opaque white in ARGB, a fixed color rather than one taken from the skin
		// like the other rows use.
		adapter.label.setTextColor(0xFFFFFFFF);
		adapter.badge = (ImageView) view.findViewById(R.id.categorySelected);
		return adapter;
	}

	@Override
	public final void bindItem(final int position, final Object item) {
		RankingPage page = (RankingPage) item;
		label.setText(page.rankingName);
	}
	
	private ImageView cover;
	private TextView label;
	private ImageView badge;
}
