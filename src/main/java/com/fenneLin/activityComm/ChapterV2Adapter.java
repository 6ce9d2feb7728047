/*
 * Uses the same adapter-and-holder pattern as ChapterAdapter, bound to Ydx_BsBookDetail_v2:
 * createHolder caches the title and price TextViews of each chapter row with skin colour 3, and
 * bindItem fills them from a ChapterInfo.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fenneLin.adapter.ViewHolderBase;
import com.fenneLin.download.ChapterInfo;
import com.fenneLin.util.SkinManager;

import java.util.List;

final class ChapterV2Adapter extends ViewHolderBase
{
	/**
	 * Builds only per-row holders; because its context and list are null, it is not used as the
	 * list adapter itself.
	 */
	private ChapterV2Adapter(Ydx_BsBookDetail_v2 detail)
	{
		super(null, null);
		this.detail = detail;
	}

	final Ydx_BsBookDetail_v2 detail;
	private TextView authorView;
	private TextView titleView;

	public ChapterV2Adapter(Ydx_BsBookDetail_v2 detail, Context context, List list)
	{
		super(context, list);
		this.detail = detail;
	}

	@Override
	public final ViewHolderBase createHolder(View view)
	{
		final ChapterV2Adapter holder = new ChapterV2Adapter(detail);
		holder.titleView = (TextView) view.findViewById(R.id.bookdetail_title);
		holder.titleView.setTextColor(SkinManager.getInstance().colors[3]);
		holder.authorView = (TextView) view.findViewById(R.id.bookdetail_catalogue_item_author);
		holder.authorView.setTextColor(SkinManager.getInstance().colors[3]);
		return holder;
	}

	@Override
	public final void bindItem(int index, Object items)
	{
		final ChapterInfo data = (ChapterInfo) items;
		// Titles with a parent name read "parent title", joined by one space; a null parent shows
		// the title alone.
		if (data.parentName != null)
			titleView.setText(String.format("%s %s", data.parentName, data.title));
		else
			titleView.setText(data.title);
		authorView.setText(data.price);
	}
}
