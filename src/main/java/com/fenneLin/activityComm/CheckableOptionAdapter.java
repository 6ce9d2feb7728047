/*
 * Adapter for galleries of on/off options. Each item is a map whose "name" entry becomes the row
 * text, while the star icon comes from the Boolean at the same index in the parallel checkStates
 * list. The click listeners flip entries in that same list, so the adapter and its listener must
 * be given one shared list instance, and both lists must have equal length.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneLin.adapter.SelectableAdapter;

import java.util.List;
import java.util.Map;

final class CheckableOptionAdapter extends SelectableAdapter
{
	final ReaderRecord panel;
	private Context context;
	private List<?> items;
	private int layoutId;
	public List<?> checkStates;

	public CheckableOptionAdapter(ReaderRecord readerRecord, Context contextParam, List<?> list, List<?> states)
	{
		panel = readerRecord;
		context = contextParam;
		items = list;
		layoutId = R.layout.check_option_adapter;
		checkStates = states;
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
	public final View getView(int position, View view, ViewGroup parent)
	{
		Object titleView=null;
		if (view == null)
		{
			// Only a freshly inflated row gets anti-aliasing set; a recycled row already had it
			// set when it was first inflated.
			view = LayoutInflater.from(context).inflate(layoutId, null);
			titleView = (TextView)view.findViewById(R.id.setting_tv1);
			((TextView)titleView).getPaint().setAntiAlias(true);
		}
		else
		{
			titleView = (CheckBox)view.findViewById(R.id.setting_tv1);
		}
		@SuppressWarnings("unchecked")
		Map<String,Object> map = (Map<String,Object>)items.get(position);
		((TextView)titleView).setText((String)map.get("name"));
		// The icon is re-chosen on every call, so a flipped state shows up whenever the row is
		// rebuilt.
		Boolean isChecked = (Boolean)checkStates.get(position) ;
		((ImageView)view.findViewById(R.id.setting_iv1)).setBackgroundResource(isChecked?
				R.drawable.option_star_check : R.drawable.option_star_uncheck);
		return view;
	}
}
