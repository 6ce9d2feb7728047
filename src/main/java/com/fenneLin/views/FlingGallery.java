package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Pages one by one through the adapter's views (the pictures of a UMD comic): three page slots
 * (FlingGalleryPage) hold the current, next and previous page, built in the background. A drag
 * moves them sideways, a fling or a drag past half the width turns the page with a short slide
 * (FlingAnimation); moveNext / movePrevious turn it from code. Each turn tells the
 * ItemChangeCallback the new position; a tap goes to the OnPageTapListener.
 */
public class FlingGallery extends FrameLayout {
	/** Part of the width a drag must pass to turn the page when released. */
	private static final float SNAP_BORDER_RATIO = 0.5f;

	final Context context;
	Adapter adapter;
	final FlingGalleryPage[] pages = new FlingGalleryPage[3];
	int animationDuration = 250;
	Interpolator interpolator;
	boolean touched;
	boolean dragging;
	long scrollTimestamp;
	int currentOffset;
	/** The slot (0..2) holding the page shown. */
	int currentPageIndex;
	int galleryWidth;
	OnPageTapListener tapListener;

	private final FlingAnimation animation;
	private final GestureDetector gestureDetector;
	private ItemChangeCallback itemChangeCallback;
	/** Adapter position of the page shown. */
	private int currentPosition;
	/** 1 back, -1 forward, 0 stay: where releasing the current gesture goes. */
	private int flingDirection;

	public FlingGallery(Context context) {
		this(context, null);
	}

	public FlingGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		pages[0] = new FlingGalleryPage(this, 0, this);
		pages[1] = new FlingGalleryPage(this, 1, this);
		pages[2] = new FlingGalleryPage(this, 2, this);
		animation = new FlingAnimation(this);
		animation.setAnimationListener(new FlingGalleryAnimationListener(this));
		gestureDetector = new GestureDetector(context, new FlingGestureListener(this, (byte) 0));
		interpolator = AnimationUtils.loadInterpolator(context, android.R.anim.decelerate_interpolator);
	}

	public final void setOnPageTapListener(OnPageTapListener listener) {
		tapListener = listener;
	}

	public final void setItemChangeCallback(ItemChangeCallback callback) {
		itemChangeCallback = callback;
	}

	public final void setAnimationDuration(int duration) {
		animationDuration = duration;
	}

	/** Shows the adapter's pages, starting at position. */
	public final void setAdapter(Adapter adapter, int position) {
		this.adapter = adapter;
		currentPageIndex = 0;
		refresh(position);
	}

	/** Builds the page at position and its neighbours again and shows it. */
	public final void refresh(int position) {
		currentPosition = Math.max(getFirstPosition(), Math.min(position, getLastPosition()));
		pages[currentPageIndex].loadPageAsync(currentPosition);
		pages[nextPageIndex(currentPageIndex)].loadPageAsync(currentPosition + 1);
		pages[prevPageIndex(currentPageIndex)].loadPageAsync(currentPosition - 1);
		for (FlingGalleryPage page : pages) {
			page.setScrollOffset(0, currentPageIndex);
		}
	}

	public final int getCurrentPosition() {
		return currentPosition;
	}

	public final int getCount() {
		return adapter == null ? 0 : adapter.getCount();
	}

	static int getFirstPosition() {
		return 0;
	}

	final int getLastPosition() {
		return getCount() == 0 ? 0 : getCount() - 1;
	}

	static int prevPageIndex(int index) {
		return index == 0 ? 2 : index - 1;
	}

	static int nextPageIndex(int index) {
		return index == 2 ? 0 : index + 1;
	}

	/** Scroll offset of slot pageIndex while slot focusIndex is shown: the next page stands right of it. */
	final int getPageOffset(int pageIndex, int focusIndex) {
		if (pageIndex == prevPageIndex(focusIndex)) {
			return galleryWidth;
		}
		if (pageIndex == nextPageIndex(focusIndex)) {
			return -galleryWidth;
		}
		return 0;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		galleryWidth = right - left;
		if (changed) {
			for (FlingGalleryPage page : pages) {
				page.setScrollOffset(0, currentPageIndex);
			}
		}
	}

	public final void movePrevious() {
		flingDirection = 1;
		processGesture();
	}

	public final void moveNext() {
		flingDirection = -1;
		processGesture();
	}

	final void resetFlingDirection() {
		flingDirection = 0;
	}

	final void markTouched() {
		touched = true;
	}

	final void markDragging() {
		dragging = true;
	}

	/** Turns to the page flingDirection names (if there is one) and slides the pages there. */
	final void processGesture() {
		int newPageIndex = currentPageIndex;
		int reloadPageIndex = 0;
		int reloadPosition = 0;
		touched = false;
		dragging = false;
		if (flingDirection > 0 && currentPosition > getFirstPosition()) {
			newPageIndex = prevPageIndex(currentPageIndex);
			currentPosition--;
			reloadPageIndex = nextPageIndex(currentPageIndex);
			reloadPosition = currentPosition - 1;
		}
		if (flingDirection < 0 && currentPosition < getLastPosition()) {
			newPageIndex = nextPageIndex(currentPageIndex);
			currentPosition++;
			reloadPageIndex = prevPageIndex(currentPageIndex);
			reloadPosition = currentPosition + 1;
		}
		if (newPageIndex != currentPageIndex) {
			currentPageIndex = newPageIndex;
			pages[reloadPageIndex].loadPageAsync(reloadPosition);
			if (itemChangeCallback != null) {
				itemChangeCallback.onItemChanged(currentPosition);
			}
		}
		pages[currentPageIndex].requestPageFocus();
		animation.moveToPage(currentPageIndex);
		startAnimation(animation);
		flingDirection = 0;
	}

	/** A drag released past the snap border turns the page that way. */
	private void processScrollSnap() {
		int rollOffset = galleryWidth - (int) (galleryWidth * SNAP_BORDER_RATIO);
		int offset = pages[currentPageIndex].getScrollOffset();
		if (offset <= -rollOffset) {
			flingDirection = 1;
		}
		if (offset >= rollOffset) {
			flingDirection = -1;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return onGalleryTouchEvent(event) && event.getAction() != MotionEvent.ACTION_DOWN || dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		onGalleryTouchEvent(event);
		return true;
	}

	private boolean onGalleryTouchEvent(MotionEvent event) {
		boolean consumed = gestureDetector.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_UP && (touched || dragging)) {
			processScrollSnap();
			processGesture();
		}
		return consumed;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			movePrevious();
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			moveNext();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
