/*
 * Adapter that shows a list of plain strings, one per gallery row, using the option_adapter
 * layout. getItems exposes the backing list itself, so callers such as the read-mode listener can
 * clear and refill it and then call notifyDataSetChanged to rebuild the rows.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenneLin.adapter.SelectableAdapter;

import java.util.List;

final class OptionAdapter extends SelectableAdapter
{
	final ReaderRecord panel;
	private Context context;
	private List<?> items;
	private int layoutId;

	public OptionAdapter(ReaderRecord readerRecord, Context contextParam, List<?> list)
	{
		panel = readerRecord;
		context = contextParam;
		items = list;
		layoutId =  R.layout.option_adapter;
	}
	public final List<?> getItems()
	{
		return items;
	}
	@Override
	public final int getCount()
	{
		return items.size();
	}
	@Override
	public final Object getItem(int position)
	{
		return items.get(position);
	}
	@Override
	public final long getItemId(int position)
	{
		return position;
	}
	@Override
	public final View getView(int nPos, View view, ViewGroup parent)
	{
		TextView tv = null;
		if (view == null)
		{
			view = LayoutInflater.from(context).inflate(layoutId, null);
			tv = (TextView)view.findViewById(R.id.setting_tv1);
			tv.getPaint().setAntiAlias(true);
		}
		else
		{
			tv = (TextView)view.findViewById(R.id.setting_tv1);
		}
		// Items must be Strings, since each one is cast before being shown.
		tv.setText((String)items.get(nPos));
		// Only the last row's setting_iv2 is made transparent, for example index 2 in a three-item
		// list.
		if(nPos == items.size()-1)
			view.findViewById(R.id.setting_iv2).setBackgroundColor(Color.TRANSPARENT);
		return view;
	}
}
