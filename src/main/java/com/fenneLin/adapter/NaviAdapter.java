/*
 * Adapter for the navigation page, where each item is either one BookListItem or a List of them.
 * The view type is the style of the item, or of a list's first element, modulo 10, and it picks
 * one of ten navi_frame layouts. Every layout's root must be an MNaviFragmentAbstract. Each bind
 * gives the row holderData's style and payload, then either the whole list or the single item's
 * name, id, books and description.
 */
package com.fenneLin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenneLin.R;
import com.fenneLin.bookstore.BookListItem;
import com.fenneLin.views.MNaviFragmentAbstract;
import com.fenneLin.views.Navi_10_Fragment;
import com.fenneLin.views.Navi_1_Fragment;
import com.fenneLin.views.Navi_2_Fragment;
import com.fenneLin.views.Navi_3_Fragment;
import com.fenneLin.views.Navi_4_Fragment;
import com.fenneLin.views.Navi_5_Fragment;
import com.fenneLin.views.Navi_6_Fragment;
import com.fenneLin.views.Navi_7_Fragment;
import com.fenneLin.views.Navi_8_Fragment;
import com.fenneLin.views.Navi_9_Fragment;
import com.fenneLin.views.Navi_Empty_Fragment;

import java.util.List;

public final class NaviAdapter extends BaseAdapter {
	/**
	 * 临时数据
	 */
	public NaviHolder holderData = null;
	/**
	 * 布局填充器
	 */
	private LayoutInflater inflater;

	public NaviAdapter(NaviHolder holderData) {
		this.holderData = holderData;
		this.inflater = LayoutInflater.from(this.holderData.context);
	}

	@Override
	public int getCount() {
		// Unlike BookListAdapter, there is no null check here, so holderData.items must be set.
		return holderData.items.size();
	}

	@Override
	public Object getItem(int position) {
		return holderData.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		Object item = getItem(position);
		int kind;
		if (item instanceof List) {
			// A nested list takes its type from its first element, so it must not be empty. Style
			// 13 gives 13 % 10 = 3, which is the navi_frame_4 layout.
			kind = ((BookListItem)((List)item).get(0)).style%getViewTypeCount();
		} else {
			kind = ((BookListItem)item).style%getViewTypeCount();
		}
		return kind;
	}

	@Override
	public int getViewTypeCount() {
		// Matches the modulo in getItemViewType: types 0 to 9, one per navi_frame layout.
		return 10;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		View view;
		if (convertView == null) {
			switch (type) {
			case 0:
				view = inflater.inflate(R.layout.navi_frame_1,parent,false);
				break;
			case 1:
				view = inflater.inflate(R.layout.navi_frame_2,parent,false);
				break;
			case 2:
				view = inflater.inflate(R.layout.navi_frame_3,parent,false);
				break;
			case 3:
				view = inflater.inflate(R.layout.navi_frame_4,parent,false);
				break;
			case 4:
				view = inflater.inflate(R.layout.navi_frame_5,parent,false);
				break;
			case 5:
				view = inflater.inflate(R.layout.navi_frame_6,parent,false);
				break;
			case 6:
				view = inflater.inflate(R.layout.navi_frame_7,parent,false);
				break;
			case 7:
				view = inflater.inflate(R.layout.navi_frame_8,parent,false);
				break;
			case 8:
				view = inflater.inflate(R.layout.navi_frame_9,parent,false);
				break;
			case 9:
				view = inflater.inflate(R.layout.navi_frame_10,parent,false);
				break;
			// Reached only when the remainder is negative, which happens for a negative style.
			default:
				view = inflater.inflate(R.layout.navi_frame_empty,parent,false);
				break;
			}
		} else {
			// A recycled row is reused only if its class matches the layout for this type;
			// otherwise a new one is inflated and convertView is dropped.
			if (type == 0 && !(convertView instanceof Navi_1_Fragment)) {
				view = inflater.inflate(R.layout.navi_frame_1,parent,false);
			} else if (type == 1 && !(convertView instanceof Navi_2_Fragment)) {
				view = inflater.inflate(R.layout.navi_frame_2,parent,false);
			} else if (type == 2 && !(convertView instanceof Navi_3_Fragment)) {
				view = inflater.inflate(R.layout.navi_frame_3,parent,false);
			} else if (type == 3 && !(convertView instanceof Navi_4_Fragment)) {
				view = inflater.inflate(R.layout.navi_frame_4,parent,false);
			} else if (type == 4 && !(convertView instanceof Navi_5_Fragment)) {
				view = inflater.inflate(R.layout.navi_frame_5,parent,false);
			} else if (type == 5 && !(convertView instanceof Navi_6_Fragment)) {
				view = inflater.inflate(R.layout.navi_frame_6,parent,false);
			} else if (type == 6 && !(convertView instanceof Navi_7_Fragment)) {
				view = inflater.inflate(R.layout.navi_frame_7,parent,false);
			} else if (type == 7 && !(convertView instanceof Navi_8_Fragment)) {
				view = inflater.inflate(R.layout.navi_frame_8,parent,false);
			} else if (type == 8 && !(convertView instanceof Navi_9_Fragment)) {
				view = inflater.inflate(R.layout.navi_frame_9,parent,false);
			} else if (type == 9 && !(convertView instanceof Navi_10_Fragment)) {
				view = inflater.inflate(R.layout.navi_frame_10,parent,false);
			} else if (type >= 10 && !(convertView instanceof Navi_Empty_Fragment)) {
				view = inflater.inflate(R.layout.navi_frame_empty,parent,false);
			} else {
				view = convertView;
			}
		}
		MNaviFragmentAbstract h = (MNaviFragmentAbstract) view;
		// Style and payload come from the adapter's holder, so every row gets the same values.
		h.setStyle(holderData.style);
		h.setPayload(holderData.payload);
		Object item = getItem(position);
		// A nested list goes to the row whole; a single item is unpacked into its fields.
		if (item instanceof List) {
			h.setItemList((List)item);
		} else {
			BookListItem li = (BookListItem) item;
			h.setContent(li.name, li.id, li.books, li.description);
		}
		return view;
	}

}
