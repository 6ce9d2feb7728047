/*
 * A ListView that draws one extra header view over its rows, rebinding and repositioning it for
 * the first visible row. onMeasure sizes the header and onLayout resets it to the top.
 * updatePinnedHeader then asks the adapter, which must be a PageBinder, which of three modes
 * applies: hidden, fixed at the top, or pushed up by the next row. dispatchDraw paints the header
 * after the rows so it lies over them. headerVisible is the flag shared between the update and
 * drawing steps.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

//实现固定头部的ListView
public class PinnedHeaderListView extends ListView {
	private View headerView;
	private int headerWidth;
	private int headerHeight;
	private boolean headerVisible;

	private PageBinder pinnedAdapter;

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public final void updatePinnedHeader(int firstVisibleItem) {
		if (headerView != null) {
			// Needs an adapter set through setAdapter first; the header is rebound only in modes 1
			// and 2.
			int section = pinnedAdapter.createBinder(firstVisibleItem);
			switch (section) {
			case 0://不显示头部
				headerVisible = false;
				break;
			case 2://头部被下一项顶上去
				View firstView = getChildAt(0);
				// With no child on screen yet, headerVisible keeps its previous value.
				if (firstView != null) {
					int bottom = firstView.getBottom();
					int height = headerView.getHeight();
					int y;
					// When the first row's bottom is above the header's bottom, the header moves
					// up by the difference. A 40 px header over a row ending at 25 gives y = -15,
					// so the header spans -15 to 25 and follows the row out of view.
					if (bottom < height) {
						y = (bottom - height);
					} else {
						y = 0;
					}
					pinnedAdapter.bindView(headerView, firstVisibleItem);
					// Re-laying out only when the top actually changes avoids a layout call on
					// every scroll step.
					if (headerView.getTop() != y) {
						headerView.layout(0, y, headerWidth, headerHeight + y);
					}
					headerVisible = true;
				}
				break;
			case 1://头部固定在顶部
				pinnedAdapter.bindView(headerView, firstVisibleItem);
				if (headerView.getTop() != 0) {
					headerView.layout(0, 0, headerWidth, headerHeight);
				}
				headerVisible = true;
				break;
			}
		}
	}

	public final void setPinnedHeader(View view) {
		headerView = view;
		// The fading edge is switched off while a header is set; clearing the header also stops it
		// being drawn.
		if(headerView != null)
			setFadingEdgeLength(0);
		else
			headerVisible = false;
		// A new layout pass lets onMeasure and onLayout size and place the new header.
		requestLayout();
	}

	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (headerVisible) {
			// Drawn after the rows so the header covers them, using the bounds given in onLayout
			// or updatePinnedHeader.
			drawChild(canvas, headerView, getDrawingTime());
		}
	}

	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (headerView != null) {
			// Every layout first puts the header back at the fixed top position, then
			// updatePinnedHeader moves it for the current first row.
			headerView.layout(0, 0, headerWidth, headerHeight);
			updatePinnedHeader(getFirstVisiblePosition());
		}
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (headerView != null) {
			// The header is measured with the list's own specs, so it can span the list's width.
			measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
			headerWidth = headerView.getMeasuredWidth();
			headerHeight = headerView.getMeasuredHeight();
		}
	}

	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// An adapter that does not implement PageBinder makes this cast throw ClassCastException;
		// a null adapter leaves pinnedAdapter null.
		pinnedAdapter = (PageBinder) adapter;
	}
}
