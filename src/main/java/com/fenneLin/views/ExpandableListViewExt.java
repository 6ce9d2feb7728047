package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * The category list beside the ranking and subscription screens: an accordion ExpandableListView
 * (one group open at a time). A tap on a child is reported to the ScrollListener with its group
 * and child position; a tap on a group opens it.
 */
public class ExpandableListViewExt extends ExpandableListView implements ExpandableListView.OnChildClickListener,
		ExpandableListView.OnGroupClickListener {
	private ScrollListener listener;
	private OnChildClickListener childClickListener;

	public ExpandableListViewExt(Context context) {
		super(context);
		init();
	}

	public ExpandableListViewExt(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ExpandableListViewExt(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		super.setOnChildClickListener(this);
		setOnGroupClickListener(this);
	}

	/** Expands the given group and collapses the others. */
	public void openGroup(int group) {
		if (getExpandableListAdapter() == null) {
			return;
		}
		int count = getExpandableListAdapter().getGroupCount();
		for (int i = 0; i < count; i++) {
			if (i != group) {
				collapseGroup(i);
			}
		}
		if (group >= 0 && group < count) {
			expandGroup(group);
		}
	}

	public void setListener(ScrollListener listener) {
		this.listener = listener;
	}

	/** A further listener told of child taps (after the ScrollListener). */
	public void setChildClickListener(OnChildClickListener listener) {
		childClickListener = listener;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		if (isGroupExpanded(groupPosition)) {
			collapseGroup(groupPosition);
		} else {
			openGroup(groupPosition);
		}
		return true;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		if (listener != null) {
			listener.onPositionChanged(false, groupPosition, childPosition);
		}
		if (childClickListener != null) {
			childClickListener.onChildClick(parent, v, groupPosition, childPosition, id);
		}
		return true;
	}
}
