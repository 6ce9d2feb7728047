/*
 * Feeds the bookshelf item maps held by a ViewHolderBase into a list or grid, choosing one of
 * three row layouts for each item. getItemViewType sorts each map into type 0, 1 or 2 by its
 * "file_type_raw" and "fake_type" values. getView inflates the layout for that type only when it
 * gets no recycled view. The holder that dataSource creates is kept as the view's tag, so a
 * recycled view is rebound with bindItem instead of being inflated again.
 */
package com.fenneLin.activityComm;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenneLin.adapter.ViewHolderBase;

import java.util.Map;

public final class BookshelfAdapter extends BaseAdapter
{
	public ViewHolderBase dataSource = null;
	final Bookshelf bookshelf;
	private int layoutRes0;
	private int layoutRes1;
	private int layoutRes2;
	private LayoutInflater inflater;

	public BookshelfAdapter(Bookshelf bookshelf, ViewHolderBase dataSource, int layoutRes0, int layoutRes1, int layoutRes2)
	{
		super();
		this.bookshelf = bookshelf;
		this.layoutRes0 = layoutRes0;
		this.layoutRes1 = layoutRes1;
		this.layoutRes2 = layoutRes2;
		this.dataSource = dataSource;
		inflater = LayoutInflater.from(this.dataSource.context);
	}

	@Override
	public final int getCount()
	{
		return dataSource.items.size();
	}

	@Override
	public final Object getItem(int i)
	{
		return dataSource.items.get(i);
	}

	@Override
	public final long getItemId(int i)
	{
		return (long)i;
	}

	@Override
	public final int getItemViewType(int i)
	{
		// Each item must be a Map holding an Integer "file_type_raw", or unboxing throws. For
		// example, -1 with fake_type 0 gives 1, -1 with any other fake_type gives 0, -2 or -3 give
		// 1, and 5 gives 2.
		Map map = (Map)getItem(i);
		int fileType = ((Integer)map.get("file_type_raw")).intValue();
		if(fileType == -1)
			if(((Integer)map.get("fake_type")).intValue() == 0)
				return 1;
			else
				return 0;
		if(fileType == -2 || fileType == -3)
			return 1;
		return 2;
	}

	@Override
	public final View getView(int i, View view, ViewGroup viewgroup)
	{
		ViewHolderBase holder;
		int viewType;
		View inflated;
		viewType = getItemViewType(i);
		View itemView;
		if(view == null)
		{
			switch(viewType)
			{
			default:
				inflated = inflater.inflate(layoutRes2, viewgroup, false);
				break;

			case 0:
				inflated = inflater.inflate(layoutRes0, viewgroup, false);
				break;

			case 1:
				inflated = inflater.inflate(layoutRes1, viewgroup, false);
				break;
			}
			holder = dataSource.createHolder(inflated);
			inflated.setTag(holder);
			itemView = inflated;
		} else
		{
			// ListView recycles views separately for each type, so a recycled view already has
			// this type's layout and holder.
			holder = (ViewHolderBase)view.getTag();
			itemView = view;
		}
		holder.bindItem(i, getItem(i));
		return itemView;
	}

	@Override
	public final int getViewTypeCount()
	{
		// This must match the three values getItemViewType returns, or recycled rows could carry
		// the wrong layout.
		return 3;
	}
}
