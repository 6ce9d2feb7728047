package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenneLin.util.CommonUtils;

/**
 * The tags of a reading list row: short labels laid out left to right, wrapping to a new line when
 * the next one does not fit.
 */
public class DynamicTagLayout extends ViewGroup {
	private int tagColor = 0xFF666666;

	public DynamicTagLayout(Context context) {
		super(context);
	}

	public DynamicTagLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTagColor(int color) {
		tagColor = color;
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(color);
		}
	}

	/** Shows one label per tag (null or empty: none). */
	public void setTags(String[] tags) {
		removeAllViews();
		if (tags == null) {
			return;
		}
		int pad = CommonUtils.dpToPx(getContext(), 4);
		for (String tag : tags) {
			if (tag == null || tag.length() == 0) {
				continue;
			}
			TextView label = new TextView(getContext());
			label.setText(tag);
			label.setTextColor(tagColor);
			label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			label.setPadding(pad, 0, pad, 0);
			addView(label);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int max = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
		int x = 0, y = 0, line = 0, widest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			if (bounded && x > 0 && x + child.getMeasuredWidth() > max) {
				x = 0;
				y += line;
				line = 0;
			}
			x += child.getMeasuredWidth();
			widest = Math.max(widest, x);
			line = Math.max(line, child.getMeasuredHeight());
		}
		int width = bounded ? MeasureSpec.getSize(widthMeasureSpec) : widest + getPaddingLeft() + getPaddingRight();
		setMeasuredDimension(width, resolveSize(y + line + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int max = r - l - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), line = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			if (x > getPaddingLeft() && x + w > max) {
				x = getPaddingLeft();
				y += line;
				line = 0;
			}
			child.layout(x, y, x + w, y + child.getMeasuredHeight());
			x += w;
			line = Math.max(line, child.getMeasuredHeight());
		}
	}
}
