/*
 * Supplies category tab rows, each one a single label that shows a TimedRecord's url field in the
 * skin's text color. The public constructor builds the list-level adapter. createHolder makes a
 * new per-row instance through the private constructor, and bindItem fills that row's label.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fenneLin.adapter.ViewHolderBase;
import com.fenneLin.bookstore.TimedRecord;
import com.fenneLin.util.SkinManager;

import java.util.List;

final class BookTypeAdapter extends ViewHolderBase {
	final Cnet_BsCategory owner;
	private TextView label;
	/**
	 * Passes no context or item list to the base, so an instance made here serves as one row's
	 * view holder.
	 */
	private BookTypeAdapter(final Cnet_BsCategory cnet_bscategory) {
		super(null, null);
		owner = cnet_bscategory;
	}
	
	public BookTypeAdapter(final Cnet_BsCategory cnet_bscategory,
			final Context context, final List<?> list) {
		super(context, list);
		owner = cnet_bscategory;
	}
	
	@Override
	public final ViewHolderBase createHolder(final View view) {
		BookTypeAdapter adapter = new BookTypeAdapter(owner);
		adapter.label = (TextView) view.findViewById(R.id.tabtext);
		adapter.label.setTextColor(SkinManager.getInstance().colors[2]);
		return adapter;
	}

	@Override
	public final void bindItem(final int position, final Object item) {
		TimedRecord book = (TimedRecord) item;
		label.setText(book.url);
	}
}
