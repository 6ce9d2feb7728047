package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.SkinManager;

/**
 * The tab strip above a ViewPager: one equal-width title per page, the current one highlighted and
 * underlined. A tap selects the tab and tells the listener (DimensionListener.onDimensionsChanged
 * with the tapped and the previous index, or OnIndicatorChangeListener), which turns the pager; a
 * tap on the current tab is reported too (the detail screens then flip the chapter order). The
 * pager's page listener calls setCurrentTab back. A tab may carry an icon after its title.
 */
public class TextIndicator extends LinearLayout implements View.OnClickListener {
	private int current = -1;
	private int[] textColors = {0, 0};
	private float textSizePx;
	private OnIndicatorChangeListener changeListener;
	private DimensionListener tabListener;
	private final Paint linePaint = new Paint();

	public TextIndicator(Context context) {
		this(context, null);
	}

	public TextIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setWillNotDraw(false);
		textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
		applySkin();
	}

	/** Resets the strip to no tabs. */
	public void initLayout() {
		removeAllViews();
		current = -1;
	}

	/** Takes the skin's colours: selected and normal title colours and the underline. */
	public void applySkin() {
		int[] colors = SkinManager.getInstance().colors;
		textColors = new int[]{colors != null && colors.length > 4 ? colors[4] : 0xFFE8554E,
				colors != null && colors.length > 3 ? colors[3] : 0xFF666666};
		linePaint.setColor(textColors[0]);
		for (int i = 0; i < getChildCount(); i++) {
			styleTab(i);
		}
		invalidate();
	}

	/** Selected and normal title colours; a 0 keeps the skin's colour. */
	public void setTextColors(int[] colors) {
		if (colors != null && colors.length >= 2) {
			if (colors[0] != 0) textColors[0] = colors[0];
			if (colors[1] != 0) textColors[1] = colors[1];
			linePaint.setColor(textColors[0]);
			for (int i = 0; i < getChildCount(); i++) {
				styleTab(i);
			}
		}
	}

	public void setTextSize(int px) {
		textSizePx = px;
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
		}
	}

	/**
	 * One tab per title; icons (drawable ids, 0 for none) go after the titles of their tabs.
	 * current is the tab shown selected.
	 */
	public void setTitles(String[] titles, int[] icons, int current) {
		removeAllViews();
		for (int i = 0; i < titles.length; i++) {
			TextView tab = new TextView(getContext());
			tab.setText(titles[i]);
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine(true);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
			int pad = CommonUtils.dpToPx(getContext(), 8);
			tab.setPadding(pad, pad, pad, pad);
			if (icons != null && i < icons.length && icons[i] != 0) {
				tab.setCompoundDrawablesWithIntrinsicBounds(0, 0, icons[i], 0);
			}
			tab.setTag(i);
			tab.setOnClickListener(this);
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		this.current = -1;
		setCurrentTab(current);
	}

	/** Sets the title of one tab. */
	public void setTitle(String title, int index) {
		if (index >= 0 && index < getChildCount()) {
			((TextView) getChildAt(index)).setText(title);
		}
	}

	/** Sets the icon after the title of the first tab that has one (or the current tab). */
	public void setTabIcon(int resId) {
		for (int i = 0; i < getChildCount(); i++) {
			TextView tab = (TextView) getChildAt(i);
			if (tab.getCompoundDrawables()[2] != null) {
				tab.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
				return;
			}
		}
		if (current >= 0 && current < getChildCount()) {
			((TextView) getChildAt(current)).setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
		}
	}

	/** Shows index as the current tab; it does not call the listeners. */
	public void setCurrentTab(int index) {
		if (index < 0 || index >= getChildCount() || index == current) {
			return;
		}
		current = index;
		for (int i = 0; i < getChildCount(); i++) {
			styleTab(i);
		}
		invalidate();
	}

	public int getCurrentTab() {
		return current;
	}

	public void setListener(DimensionListener listener) {
		tabListener = listener;
	}

	public void setOnIndicatorChangeListener(OnIndicatorChangeListener listener) {
		changeListener = listener;
	}

	public void setDimensionListener(DimensionListener listener) {
		tabListener = listener;
	}

	private void styleTab(int i) {
		TextView tab = (TextView) getChildAt(i);
		tab.setSelected(i == current);
		tab.setTextColor(i == current ? textColors[0] : textColors[1]);
	}

	@Override
	public void onClick(View v) {
		int index = (Integer) v.getTag();
		int previous = current;
		setCurrentTab(index);
		if (tabListener != null) {
			tabListener.onDimensionsChanged(index, previous);
		}
		if (changeListener != null && index != previous) {
			changeListener.onIndicatorChanged(index, previous);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (current >= 0 && current < getChildCount()) {
			View tab = getChildAt(current);
			int h = CommonUtils.dpToPx(getContext(), 2);
			canvas.drawRect(tab.getLeft(), getHeight() - h, tab.getRight(), getHeight(), linePaint);
		}
	}
}
