/*
 * A horizontal row of round dots in which the selected dot is larger, filled with a highlight
 * color and shows its one-based number. setCount rebuilds all dots from the current selection, and
 * setSelectedIndex then moves the highlight by resizing only the old and new dots. Normal dots are
 * 10dp and the selected dot is 20dp, both converted to pixels at construction.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.fenneLin.util.CommonUtils;

public class NumberIndicator extends LinearLayout {

	public NumberIndicator(Context context) {
		super(context);
		initView(context);
	}

	public NumberIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private int normalSize, selectedSize;
	private int normalColor, selectedColor;
	private void initView(Context context) {
		setOrientation(HORIZONTAL);
		normalSize = CommonUtils.dpToPx(context, 10f);
		selectedSize = CommonUtils.dpToPx(context, 20f);
		normalColor = 0xffffffff;
		selectedColor = 0xffe67168;
	}

	public final void setNormalColor(int color) {
		// Also restores the selected color to its fixed value and repaints every dot, so the new
		// normal color shows at once.
		normalColor = color;
		selectedColor = 0xffe67168;
		int size = getChildCount();
		for (int i = 0; i < size; ++i) {
			CustomNumberOvalDrawableView shape = (CustomNumberOvalDrawableView)getChildAt(i);
			if (i == selectedIndex) {
				shape.setSizeAndNumber(selectedSize, selectedColor, selectedIndex+1);
			}
			else {
				shape.setSizeAndNumber(normalSize, normalColor, -1);
			}
		}
	}
	/**
	 * Example: with selectedIndex 0, setCount(3) makes a 20dp dot numbered 1 followed by two 10dp
	 * unnumbered dots, each dot after the first having a 12dp left margin.
	 */
	public final void setCount(int count) {
		if (getChildCount() > 0) {
			removeAllViews();
		}
		for (int i = 0; i < count; ++i) {
			LinearLayout.LayoutParams param;
			CustomNumberOvalDrawableView shape;
			if (selectedIndex == i) {
				param = new LinearLayout.LayoutParams(selectedSize, selectedSize);
				shape = new CustomNumberOvalDrawableView(getContext());
				shape.setFillColor(selectedColor);
				shape.setNumber(i+1);
			}
			else {
				param = new LinearLayout.LayoutParams(normalSize, normalSize);
				shape = new CustomNumberOvalDrawableView(getContext());
				shape.setFillColor(normalColor);
			}
			if (i != 0) {
				param.leftMargin = CommonUtils.dpToPx(getContext(), 12f);
			}
			addView(shape, param);
		}
	}
	
	private int selectedIndex = 0;
	public final void setSelectedIndex(int index) {
		// Negative or unchanged indices are ignored. The index should be below the number of dots
		// built by setCount.
		if (index < 0 || index == selectedIndex) {
			return;
		}
		
		// The old dot can be missing when setCount built fewer dots than the old index, hence the
		// null check.
		CustomNumberOvalDrawableView shape = (CustomNumberOvalDrawableView)getChildAt(selectedIndex);
		if(shape != null){
			shape.setSizeAndNumber(normalSize, normalColor, -1);
		}
		shape = (CustomNumberOvalDrawableView)getChildAt(index);
		shape.setSizeAndNumber(selectedSize, selectedColor, index+1);
		selectedIndex = index;
	}
}
