package com.fenneLin.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal strip of items (banners, covers, chapter pages, reader options) that scrolls and
 * flings sideways and settles on an item. Items are views from the adapter, each itemWidth wide
 * (the whole width unless setItemSize was called) with spacing between them; only the visible
 * ones exist. A tap on an item selects it and tells the OnItemClickCallback; settling on an item
 * tells the OnItemSelectedCallback. It can advance by itself every few seconds (banners), and
 * reports a fling that runs into the first or last item to its CompletionCallback.
 */
public class MyGallery extends MyAdapterView<Adapter> implements GestureDetector.OnGestureListener {
	/** Item spacing etc. in pixels; see setItemSize, setSpacing. */
	public static class LayoutParams extends android.view.ViewGroup.LayoutParams {
		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}

	Adapter adapter;
	int itemCount;
	/** Position of the first item view on screen. */
	int firstPosition;
	/** The item a fling or scroll is heading for. */
	int pendingSelection;
	boolean flinging;
	boolean atBoundary;
	boolean overscrollEnabled;
	int scrollDuration = 400;

	private int selectedPosition;
	/** Left edge of item 0 relative to the left padding (0 or less). */
	private int scrollPos;
	private int itemWidth;
	private int itemHeight;
	private int spacing;
	private int gravity = Gravity.CENTER_VERTICAL;
	private boolean touchActive;
	private boolean autoScroll;
	private int autoScrollDelay = 5000;
	private OnItemClickCallback clickCallback;
	private OnItemSelectedCallback selectedCallback;
	private OnItemLongClickCallback longClickCallback;
	private CompletionCallback completionCallback;
	private final GalleryFlingRunner flingRunner;
	private final GalleryScrollHandler autoScroller;
	private final GestureDetector gestures;
	private final List<View> recycled = new ArrayList<View>();
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			refreshItems();
		}

		@Override
		public void onInvalidated() {
			refreshItems();
		}
	};

	public MyGallery(Context context) {
		this(context, null);
	}

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		flingRunner = new GalleryFlingRunner(this);
		autoScroller = new GalleryScrollHandler(this);
		gestures = new GestureDetector(context, this);
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(Adapter newAdapter) {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(observer);
		}
		adapter = newAdapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		recycled.clear();
		removeAllViewsInLayout();
		scrollPos = 0;
		selectedPosition = 0;
		refreshItems();
	}

	@Override
	public int getCount() {
		return itemCount;
	}

	/** Re-reads the adapter's items and lays them out again. */
	public void refreshItems() {
		itemCount = adapter == null ? 0 : adapter.getCount();
		if (selectedPosition >= itemCount) {
			selectedPosition = Math.max(0, itemCount - 1);
		}
		scrollPos = -selectedPosition * stride();
		layoutItems();
	}

	public void setItemSize(int width, int height) {
		itemWidth = width;
		itemHeight = height;
		refreshItems();
	}

	public void setSpacing(int spacing) {
		this.spacing = spacing;
	}

	public void setGravity(int gravity) {
		this.gravity = gravity;
	}

	public void setOverscrollEnabled(boolean enabled) {
		overscrollEnabled = enabled;
	}

	public void setOnItemClickCallback(OnItemClickCallback callback) {
		clickCallback = callback;
	}

	public void setOnItemSelectedCallback(OnItemSelectedCallback callback) {
		selectedCallback = callback;
	}

	/** A long press on an item (the reader panel deletes a theme or font with it). */
	public void setOnItemLongClickCallback(OnItemLongClickCallback callback) {
		longClickCallback = callback;
	}

	public void setCompletionCallback(CompletionCallback callback) {
		completionCallback = callback;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	/** The view of the selected item, null when it is not on screen. */
	public View getSelectedView() {
		int index = selectedPosition - firstPosition;
		return index >= 0 && index < getChildCount() ? getChildAt(index) : null;
	}

	/** Shows the item at position as the selected one and tells the OnItemSelectedCallback. */
	public void setSelection(int position) {
		if (itemCount <= 0) {
			return;
		}
		flingRunner.stop();
		selectedPosition = Math.max(0, Math.min(position, itemCount - 1));
		scrollPos = -selectedPosition * stride();
		layoutItems();
		if (selectedCallback != null) {
			selectedCallback.onItemSelected(selectedPosition);
		}
	}

	/** Advances to the next item every few seconds while nobody touches the gallery. */
	public void startAutoScroll() {
		autoScroll = true;
		autoScroller.removeMessages(0);
		autoScroller.sendEmptyMessageDelayed(0, autoScrollDelay);
	}

	public void stopAutoScroll() {
		autoScroll = false;
		autoScroller.removeMessages(0);
	}

	boolean isTouchActive() {
		return touchActive;
	}

	/** Schedules the next automatic advance. */
	void performAutoAdvance() {
		if (autoScroll) {
			autoScroller.removeMessages(0);
			autoScroller.sendEmptyMessageDelayed(0, autoScrollDelay);
		}
	}

	void scrollToNextItem() {
		if (selectedPosition + 1 < itemCount) {
			pendingSelection = selectedPosition + 1;
			flingRunner.scrollBy(-(pendingSelection * stride() + scrollPos));
		}
	}

	/** Jumps back to the first item (after the last one, when advancing by itself). */
	void wrapToStart() {
		setSelection(0);
	}

	/** Settles on the item nearest to the current scroll position. */
	void realignSelection() {
		int s = stride();
		if (s <= 0 || itemCount <= 0) {
			return;
		}
		pendingSelection = Math.max(0, Math.min(itemCount - 1, Math.round(-scrollPos / (float) s)));
		int target = -pendingSelection * s;
		if (target != scrollPos) {
			flingRunner.scrollBy(target - scrollPos);
		} else {
			post(new GalleryDelayedRunnable(this));
		}
	}

	/** Posted scroll (GalleryPostRunnable): heads for pendingSelection. */
	void do_scroll() {
		if (itemCount > 0) {
			int target = -Math.max(0, Math.min(itemCount - 1, pendingSelection)) * stride();
			flingRunner.scrollBy(target - scrollPos);
		}
	}

	/** The fling or scroll has stopped: settle on an item, or report the selection. */
	void onFlingEnd() {
		flinging = false;
		int s = stride();
		if (s > 0 && scrollPos % s != 0) {
			realignSelection();
		} else {
			post(new GalleryDelayedRunnable(this));
		}
	}

	/** Makes the item settled on the selected one, tells the OnItemSelectedCallback and, when the
	 *  gallery advances by itself, schedules the next advance. */
	void reallyDoSelected() {
		int s = stride();
		if (s > 0 && itemCount > 0) {
			int position = Math.max(0, Math.min(itemCount - 1, Math.round(-scrollPos / (float) s)));
			boolean changed = position != selectedPosition;
			selectedPosition = position;
			if (changed && selectedCallback != null) {
				selectedCallback.onItemSelected(position);
			}
		}
		performAutoAdvance();
	}

	void finishLayoutPass() {
		layoutItems();
	}

	/** A fling ran into the first or last item. */
	void doCallback() {
		if (completionCallback != null) {
			completionCallback.onComplete();
		}
	}

	/** Moves the items by delta pixels (positive: to the right), kept within the first and last. */
	void offsetChildren(int delta) {
		scrollPos += delta;
		if (!overscrollEnabled) {
			int min = -Math.max(0, itemCount - 1) * stride();
			scrollPos = Math.max(min, Math.min(0, scrollPos));
		}
		layoutItems();
	}

	private int width() {
		return itemWidth > 0 ? itemWidth : Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight());
	}

	private int stride() {
		return width() + spacing;
	}

	private void layoutItems() {
		for (int i = 0; i < getChildCount(); i++) {
			recycled.add(getChildAt(i));
		}
		removeAllViewsInLayout();
		int w = width();
		if (adapter == null || itemCount <= 0 || w <= 0) {
			invalidate();
			return;
		}
		int h = itemHeight > 0 ? itemHeight : Math.max(0, getHeight() - getPaddingTop() - getPaddingBottom());
		int s = stride();
		firstPosition = Math.max(0, -scrollPos / s);
		int left = getPaddingLeft() + scrollPos + firstPosition * s;
		for (int p = firstPosition; p < itemCount && left < getWidth(); p++, left += s) {
			View convert = recycled.isEmpty() ? null : recycled.remove(0);
			View child = adapter.getView(p, convert, this);
			addViewInLayout(child, -1, new LayoutParams(w, h), true);
			child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
					h > 0 ? MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int ch = child.getMeasuredHeight();
			int top = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP ? getPaddingTop()
					: getPaddingTop() + Math.max(0, (getHeight() - getPaddingTop() - getPaddingBottom() - ch) / 2);
			child.layout(left, top, left + w, top + ch);
		}
		recycled.clear();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			int wanted = itemHeight > 0 ? itemHeight : 0;
			if (wanted == 0 && adapter != null && itemCount > 0) {
				View probe = adapter.getView(0, null, this);
				int probeWidth = itemWidth > 0 ? itemWidth : Math.max(0, width - getPaddingLeft() - getPaddingRight());
				probe.measure(MeasureSpec.makeMeasureSpec(probeWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				wanted = probe.getMeasuredHeight();
			}
			wanted += getPaddingTop() + getPaddingBottom();
			height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(wanted, height) : wanted;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (changed) {
			scrollPos = -selectedPosition * stride();
		}
		layoutItems();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			touchActive = true;
		}
		boolean handled = gestures.onTouchEvent(event);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			touchActive = false;
			if (!flinging) {
				realignSelection();
			}
		}
		return handled || super.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		flingRunner.stop();
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
				int position = firstPosition + i;
				selectedPosition = position;
				if (clickCallback != null) {
					clickCallback.onItemClick(this, child, position);
				}
				return true;
			}
		}
		return false;
	}

	/** Taps an item by position, as a tap on its view would (for keys and accessibility). */
	public boolean performItemClick(int position) {
		if (position < 0 || position >= itemCount) {
			return false;
		}
		setSelection(position);
		if (clickCallback != null) {
			clickCallback.onItemClick(this, getSelectedView(), position);
		}
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		offsetChildren((int) -distanceX);
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
				if (longClickCallback != null) {
					longClickCallback.onItemLongClick(firstPosition + i);
				}
				return;
			}
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		flingRunner.fling((int) -velocityX);
		return true;
	}
}
