package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list shown inside a scrolling row (Navi_9, Navi_10): it does not scroll itself but measures
 * all its items, so the row grows to hold the whole list.
 */
public class InnerNotScrollListView extends ListView {

	public InnerNotScrollListView(Context context) {
		super(context);
	}

	public InnerNotScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InnerNotScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expanded = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expanded);
	}
}
