/*
 * Two-level list adapter driven by an ExpandableData, whose children.get(g) holds the child rows
 * of groups.get(g). The ExpandableData passed in serves as a factory. For each new group or child
 * view, it creates a holder that is stored as the view's tag and reused when the view is recycled.
 * Every bind passes the holder its item, both positions and the current selection.
 */
package com.fenneLin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.fenneLin.R;

import java.util.List;

public final class ExpandableAdapter extends BaseExpandableListAdapter {
	public ExpandableData holderData = null;
	private int selectedGroup = -1;
	private int selectedChild = -1;
	private int groupLayoutRes = R.layout.treelist_parentitem;
	private int childLayoutRes = R.layout.treelist_childitem;
	
	/**
	 * Only stores the selection; rows change once the list rebinds, for example after
	 * notifyDataSetChanged.
	 */
	public void setSelection(int selectedGroup,int selectedChild) {
		this.selectedGroup = selectedGroup;
		this.selectedChild = selectedChild;
	}
	private LayoutInflater inflater;

	public ExpandableAdapter(ExpandableData holderData) {
		this.holderData = holderData;
		this.inflater = LayoutInflater.from(this.holderData.context);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return holderData.children.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ExpandableData h;
		// A recycled view's tag must be the holder created for it here.
		if (convertView == null) {
			convertView = inflater
					.inflate(childLayoutRes, parent, false);
			h = holderData.createHolder(convertView, false);
			convertView.setTag(h);
		} else {
			h = (ExpandableData) convertView.getTag();
		}
		Object item = getChild(groupPosition, childPosition);
		h.bindView(item, false, groupPosition, childPosition,selectedGroup,selectedChild);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<?> items = (List<?>)holderData.children.get(groupPosition);
		// A null child list counts as a group with no children.
		return items == null ? 0 : items.size(); 
	}

	@Override
	public Object getGroup(int groupPosition) {
		return holderData.groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return holderData.groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ExpandableData h;
		if (convertView == null) {
			convertView = inflater
					.inflate(groupLayoutRes, parent, false);
			h = holderData.createHolder(convertView, true);
			convertView.setTag(h);
		} else {
			h = (ExpandableData) convertView.getTag();
		}
		Object item = getGroup(groupPosition);
		// Group rows get childPosition -1.
		h.bindView(item, true, groupPosition, -1,selectedGroup,selectedChild);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
