package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.fenneLin.adapter.TitleProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of titles (the hours and minutes of CustomTimePicker): the item in the middle
 * is the current one, drawn over the centre drawable with the label beside it. Dragging turns
 * the wheel, a fling spins it (WheelGestureListener, WheelScrollHandler), and when it stops it
 * settles on the nearest item. OffsetCallbacks hear each change of the current item,
 * ResetCallbacks the end of each turn.
 */
public class WheelView extends View {
	/** Handler messages: 0 turns by the scroller, 1 settles on an item. */
	private static final int MESSAGE_SCROLL = 0;
	private static final int MESSAGE_JUSTIFY = 1;
	private static final int SCROLLING_DURATION = 400;
	private static final int MIN_DELTA_FOR_SCROLLING = 1;
	private static final int VISIBLE_ITEMS = 5;

	TitleProvider adapter;
	int currentItem;
	boolean cyclic;
	boolean scrollingPerformed;
	/** Pixels the items are drawn shifted by while the wheel turns. */
	int scrollingOffset;
	int lastScrollY;
	Scroller scroller;
	Handler animationHandler = new WheelScrollHandler(this);
	/** Height of the wheel in pixels when set (CustomTimePicker); else measured from the text. */
	public int wheelHeight;

	private String label;
	private Drawable centerDrawable;
	private final TextPaint itemsPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final TextPaint valuePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
	private final GestureDetector gestureDetector;
	private final List<OffsetCallback> offsetCallbacks = new ArrayList<OffsetCallback>();
	private final List<ResetCallback> resetCallbacks = new ArrayList<ResetCallback>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new WheelGestureListener(this));
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context, (Interpolator) null);
		float textSize = 22 * context.getResources().getDisplayMetrics().scaledDensity;
		itemsPaint.setTextSize(textSize);
		itemsPaint.setColor(0xFF666666);
		itemsPaint.setTextAlign(Paint.Align.CENTER);
		valuePaint.setTextSize(textSize);
		valuePaint.setColor(0xF0000000);
		valuePaint.setTextAlign(Paint.Align.CENTER);
	}

	public final void setAdapter(TitleProvider adapter) {
		this.adapter = adapter;
		initItems();
	}

	public final TitleProvider getAdapter() {
		return adapter;
	}

	/** Lays the items out again (after the adapter or the label changed). */
	public final void initItems() {
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public final void setLabel(String label) {
		this.label = label;
		initItems();
	}

	public final void setCenterDrawable(int resId) {
		centerDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	public final void setWheelBackground(int resId) {
		setBackgroundResource(resId);
	}

	public final void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public final int getCurrentItem() {
		return currentItem;
	}

	public final void setCurrentItem(int index) {
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		int count = adapter.getCount();
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			while (index < 0) {
				index += count;
			}
			index %= count;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OffsetCallback callback : offsetCallbacks) {
				callback.onOffsetChanged(old, currentItem);
			}
			invalidate();
		}
	}

	public final void addOffsetCallback(OffsetCallback callback) {
		offsetCallbacks.add(callback);
	}

	public final void addResetCallback(ResetCallback callback) {
		resetCallbacks.add(callback);
	}

	final int getItemHeight() {
		if (wheelHeight > 0) {
			return wheelHeight / VISIBLE_ITEMS;
		}
		Paint.FontMetricsInt fm = itemsPaint.getFontMetricsInt();
		return (fm.descent - fm.ascent) * 3 / 2;
	}

	// ---- turning ----

	final void clearMessages() {
		animationHandler.removeMessages(MESSAGE_SCROLL);
		animationHandler.removeMessages(MESSAGE_JUSTIFY);
	}

	private void setNextMessage(int message) {
		clearMessages();
		animationHandler.sendEmptyMessage(message);
	}

	/** After a fling: the scroller drives the wheel. */
	final void startScrollAnimation() {
		setNextMessage(MESSAGE_SCROLL);
		startScrolling();
	}

	final void startScrolling() {
		if (!scrollingPerformed) {
			scrollingPerformed = true;
		}
	}

	/** Turns the wheel by delta pixels, moving the current item by whole item heights. */
	final void doScroll(int delta) {
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		int itemHeight = getItemHeight();
		int itemCount = adapter.getCount();
		scrollingOffset += delta;
		int count = scrollingOffset / itemHeight;
		int pos = currentItem - count;
		if (cyclic) {
			while (pos < 0) {
				pos += itemCount;
			}
			pos %= itemCount;
		} else if (scrollingPerformed) {
			if (pos < 0) {
				count = currentItem;
				pos = 0;
			} else if (pos >= itemCount) {
				count = currentItem - itemCount + 1;
				pos = itemCount - 1;
			}
		} else {
			pos = Math.max(pos, 0);
			pos = Math.min(pos, itemCount - 1);
		}
		int offset = scrollingOffset;
		if (pos != currentItem) {
			setCurrentItem(pos);
		} else {
			invalidate();
		}
		scrollingOffset = offset - count * itemHeight;
		if (getHeight() > 0 && scrollingOffset > getHeight()) {
			scrollingOffset = scrollingOffset % getHeight() + getHeight();
		}
	}

	/** Settles on the nearest item. */
	final void justify() {
		if (adapter == null) {
			return;
		}
		lastScrollY = 0;
		int offset = scrollingOffset;
		int itemHeight = getItemHeight();
		boolean needToIncrease = offset > 0 ? currentItem < adapter.getCount() : currentItem > 0;
		if ((cyclic || needToIncrease) && Math.abs((float) offset) > itemHeight / 2f) {
			if (offset < 0) {
				offset += itemHeight + MIN_DELTA_FOR_SCROLLING;
			} else {
				offset -= itemHeight + MIN_DELTA_FOR_SCROLLING;
			}
		}
		if (Math.abs(offset) > MIN_DELTA_FOR_SCROLLING) {
			scroller.startScroll(0, 0, 0, offset, SCROLLING_DURATION);
			setNextMessage(MESSAGE_JUSTIFY);
		} else {
			finishScrolling();
		}
	}

	/** The turn is over: the ResetCallbacks hear of it. */
	final void finishScrolling() {
		if (scrollingPerformed) {
			scrollingPerformed = false;
			for (ResetCallback callback : resetCallbacks) {
				callback.onReset();
			}
		}
		scrollingOffset = 0;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || adapter == null) {
			return true;
		}
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			justify();
		}
		return true;
	}

	// ---- measuring and drawing ----

	private int maxTitleWidth() {
		int width = 0;
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				String title = adapter.getTitle(i);
				if (title != null) {
					width = Math.max(width, (int) Math.ceil(valuePaint.measureText(title)));
				}
			}
		}
		return width;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		int labelWidth = label == null ? 0 : (int) Math.ceil(valuePaint.measureText(label)) + pad;
		int wanted = maxTitleWidth() + labelWidth + pad * 2;
		int width = resolveSize(wanted, widthMeasureSpec);
		int height = resolveSize(wheelHeight > 0 ? wheelHeight : getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	private String titleAt(int index) {
		int count = adapter.getCount();
		if (count == 0) {
			return null;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return null;
			}
			index = ((index % count) + count) % count;
		}
		return adapter.getTitle(index);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = getItemHeight();
		int centerY = getHeight() / 2;
		if (centerDrawable != null) {
			centerDrawable.setBounds(0, centerY - itemHeight / 2, getWidth(), centerY + itemHeight / 2);
			centerDrawable.draw(canvas);
		}
		if (adapter == null) {
			return;
		}
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		int labelWidth = label == null ? 0 : (int) Math.ceil(valuePaint.measureText(label)) + pad;
		float textX = (getWidth() - labelWidth) / 2f;
		Paint.FontMetrics fm = itemsPaint.getFontMetrics();
		float baselineShift = -(fm.ascent + fm.descent) / 2f;
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String title = titleAt(currentItem + i);
			if (title == null) {
				continue;
			}
			float y = centerY + i * itemHeight + scrollingOffset + baselineShift;
			canvas.drawText(title, textX, y, i == 0 && scrollingOffset == 0 ? valuePaint : itemsPaint);
		}
		if (label != null) {
			valuePaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(label, textX + maxTitleWidth() / 2f + pad / 2f, centerY + baselineShift, valuePaint);
			valuePaint.setTextAlign(Paint.Align.CENTER);
		}
	}
}
