package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.VelocityTrackerCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * The {@code CustomViewAbove} class is responsible for rendering the content
 * view that is shown above the menu view.
 */
public class CustomViewAbove extends ViewGroup {


	private View contentView;
	
	/**
	 * Pages 0 and 2 are menus and page 1 is the content. isMenuOpen and getDestX rely on exactly
	 * these three values.
	 */
	private int currentPage;//当前页：0和2为菜单，1为内容

	private Scroller scroller;

	private float initialMotionX;

	private float lastMotionX;
	private float lastMotionY;

	private PageScrollStateListener pageChangeListener;
	private PageScrollStateListener internalPageChangeListener;
	private ReaderMarker closeListener;
	private ReaderPanel openListener;

	private boolean isDragging;

	private boolean isUnableToDrag;

	protected int activePointerId = -1;

	CustomViewBehind behind;

	private boolean animating;
	private boolean scrolling;
	
	private int minimumFlingVelocity;
	protected int maximumFlingVelocity;
	
	private int flingDistanceThreshold;//判断是否滑动翻页的Fling最小值
	protected VelocityTracker velocityTracker;

	private int touchSlop;

	protected int touchMode = 0;

	private boolean tapPending = false;

	private float currentScrollX = 0;
	
	private boolean enabled = true;//为false时不处理任何拖动

	private List<View> ignoredViews = new ArrayList<View>();//TOUCHMODE_IGNORE下落在这些View上的触摸不可拖动


	/**
	 * Instantiates a new CustomViewAbove.
	 * 
	 * @param context
	 *            the associated Context
	 */
	public CustomViewAbove(Context context) {
		this(context, null);
	}

	/**
	 * Instantiates a new CustomViewAbove.
	 * 
	 * @param context
	 *            the associated Context
	 * @param attrs
	 *            the attrs
	 */
	public CustomViewAbove(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This makes the view take part in drawing, which is where the scroller is driven.
		setWillNotDraw(false);
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
		setFocusable(true);
		final Context context2 = getContext();
		this.scroller = new Scroller(context2, new DecelerateInterpolator(2));//自定义的scrollerInterpolator
		final ViewConfiguration configuration = ViewConfiguration.get(context2);
		this.touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);//触发滚动事件的最小距离
		this.minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();//最小触发滑动的速度
		this.maximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();//最大Fling速度
		setInternalPageChangeListener(new ViewAboveStateListener(this));//设置监听状态接口
		final float density = context2.getResources().getDisplayMetrics().density;
		// 25 dp as pixels, e.g. 50 px at density 2.
		flingDistanceThreshold = (int) ( INITIAL_FLING_DISTANCE* density);
	}

	/**
	 * Retrieve the current index
	 * 
	 * @return the index of the currently displayed content screen
	 */
	public final int getCurrentItem() {
		return currentPage;
	}

	/**
	 * Sets the index that the ViewPager should scroll to. The screen will be
	 * scrolled smoothly.
	 * 
	 * @param item
	 *            the index that should be displayed
	 */
	public final void setCurrentItem(int item) {
		setCurrentItemInternal(item, true, false);
	}

	/**
	 * Sets the index that the ViewPager should scroll to. Can smoothly scroll
	 * to the destination if desired.
	 * 
	 * @param item
	 *            the index that should be displayed
	 * @param smoothScroll
	 *            whether to smoothly scroll to this item
	 */
	public final void setCurrentItem(int item, boolean smoothScroll) {
		setCurrentItemInternal(item, smoothScroll, false);
	}

	/**
	 * Internal method for setting the index of the currently displayed content
	 * screen.
	 * 
	 * @param item
	 *            the index to display
	 * @param smoothScroll
	 *            whether the transition to the new content should be animated
	 * @param always
	 *            whether the given index should always be displayed
	 */
	private void setCurrentItemInternal(int item, boolean smoothScroll, boolean always) {
		setCurrentItemInternal(item, smoothScroll, always, 0);
	}

	/**
	 * Internal method for setting the index of the currently displayed content
	 * screen.
	 * 
	 * @param item
	 *            the index to display
	 * @param smoothScroll
	 *            whether the transition to the new content should be animated
	 * @param always
	 *            whether the given index should always be displayed
	 * @param velocity
	 *            the estimated velocity of the user's gesture. only used when
	 *            smoothScroll is {@code true}
	 */
	private void setCurrentItemInternal(int item, boolean smoothScroll, boolean always, int velocity) {
		// When always is true, the scroll still runs when the page is unchanged. Touch release
		// uses this to snap back to the current page.
		if (!always && currentPage == item) {
			setScrollingState(false);
			return;
		}

		// The target is corrected by behind before anything is compared or stored, so currentPage
		// only ever holds an adjusted page.
		item = behind.adjustPage(item);//由behind修正目标页

		// Both listeners are told only when the adjusted page differs from the old one.
		final boolean pageChanged = currentPage != item;
		currentPage = item;
		final int destX = getDestX(currentPage);

		if (pageChanged && pageChangeListener != null) {
			pageChangeListener.onScrollStateChanged(item);
		}

		if (pageChanged && internalPageChangeListener != null) {
			internalPageChangeListener.onScrollStateChanged(item);
		}

		if (smoothScroll) {//主要使用平滑滚动的方式
			behind.setSecondaryMenuActive(currentPage == 2);
			if (getChildCount() == 0) {
				// Nothing to do.
				setScrollingState(false);
				return;
			}
			final int sx = getScrollX();
			final int sy = getScrollY();
			final int dx = destX - sx;
			// The vertical scroll is always driven back to 0.
			final int dy = 0 - sy;
			if (dx == 0 && dy == 0) {
				completeScroll();
				if (isMenuOpen()) {
					if (closeListener != null) {
						ReaderMarker listener = closeListener;
					}
				} else {
					if (openListener != null) {
						ReaderPanel listener = openListener;
					}
				}
				return;
			}

			setScrollingState(true);

			animating = true;
			
			final int width = getBehindWidth();
			final int halfWidth = width / 2;
			// Modify the elapsed time to simulate viscous fluid drag.距离影响因子
			float distanceInfluenceForSnapDuration = (float) ((Math.min(1f, 1.0f * Math.abs(dx) / width)-0.5f) * 0.4712389167638204);
			final float distanceRatio = FloatMath.sin(distanceInfluenceForSnapDuration);
			final float distance = halfWidth + halfWidth * distanceRatio;
			
			int velocity2 = Math.abs(velocity);
			int duration;
			// Example: distance 300 px at 2000 px/s gives 4 * round(1000 * 300 / 2000) = 600 ms. A
			// slower fling is capped at MAX_SETTLE_DURATION below.
			if (velocity2 > 0) {//按下滑动速度不为0
				duration = 4 * Math.round(1000 * Math.abs(distance / velocity2));
			} else {
				duration = 600;
			}
			duration = Math.min(duration, MAX_SETTLE_DURATION);
			
			// Reset the "scroll in progress" meter and update the scroll
			// position.
			scroller.startScroll(sx, sy, dx, dy, duration);
			invalidate();//更新页面布局
			return;
		}

		// Reset the "scroll in progress" meter and update the scroll position.
		completeScroll();
		scrollTo(destX, 0);
	}

	/**
	 * Set a listener that will be invoked whenever the page changes. See
	 * {@link com.fenneLin.views.PageScrollStateListener}.
	 * 
	 * @param listener
	 *            Listener to set
	 */
	public final void setOnPageChangeListener(PageScrollStateListener listener) {
		pageChangeListener = listener;
	}

	private void setInternalPageChangeListener(PageScrollStateListener listener) {
		internalPageChangeListener = listener;
	}

	private boolean isMenuOpen() {
		return currentPage == 0 || currentPage == 2;
	}

	private int getBehindWidth() {
		if (behind == null) {
			return 0;
		} else {
			return behind.getMenuWidth();
		}
	}
	private int getDestX(int item) {
		switch (item) {
		case 2:
		case 0:
			return behind.getDestScrollX(contentView, item);
		case 1:
			return contentView.getLeft();
		// Any page other than 0, 1 or 2 scrolls to x = 0.
		default:
			return 0;
		}
	}
	/**
	 * Gets the percentage of the menu currently showing. 0.0f is closed, 1.0f
	 * is fully open.
	 * 
	 * @return float percentage from 0.0f to 1.0f
	 */
	protected final float getScrollPercent() {
		return Math.abs(currentScrollX - contentView.getLeft())
				/ getBehindWidth();
	}
	/**
	 * Sets the touch mode.
	 * 
	 * @param i
	 *            the desired touch mode
	 */
	public final void setTouchMode(int i) {
		touchMode = i;
	}

	/**
	 * Internal method used to complete scrolling procedure. Aborts a running
	 * animation and jumps to its final position.
	 */
	private void completeScroll() {
		// abortAnimation moves the scroller to its final position, and the view is then scrolled
		// there.
		if (animating) {
			setScrollingState(false);
			scroller.abortAnimation();
			final int oldX = getScrollX();
			final int oldY = getScrollY();
			final int x = scroller.getCurrX();
			final int y = scroller.getCurrY();
			if (oldX != x || oldY != y) {
				scrollTo(x, y);
			}
			if (isMenuOpen()) {
				if (closeListener != null) {
					ReaderMarker listener = closeListener;
				}
			} else {
				if (openListener != null) {
					ReaderPanel listener = openListener;
				}
			}
		}
		animating = false;
	}
	
	private void setScrollingState(boolean b)
	{
		if(scrolling != b)
		{
			scrolling = b;
		}
	}

	private void notifyPageScrolled()
	{
		getWidth();
		if (pageChangeListener != null) {
			PageScrollStateListener listener = pageChangeListener;
		}
		if (internalPageChangeListener != null) {
			PageScrollStateListener listener = internalPageChangeListener;
		}
	}
	
	private boolean isTouchAllowed(MotionEvent ev) {
		// touch is allowed if the event is within the content view..
		int currentX = (int) (ev.getX() + currentScrollX);
		boolean ret;
		if (isMenuOpen()) {
			ret = behind.menuOpenTouchAllowed(contentView, currentPage, currentX);
		} else {
			switch (touchMode) {
			case TOUCHMODE_ABOVE:
				ret = behind.contentTouchAllowed(contentView, currentX);
				break;
			case TOUCHMODE_IGNORE:
				Rect r = new Rect();
				boolean found = false;
				for (View v : ignoredViews) {
					v.getHitRect(r);
					// Hit rects are in this view's coordinates and are compared with the
					// unscrolled event position.
					if (r.contains((int) ev.getX(), (int) ev.getY())) {
						found = true;
						break;
					}
				}
				ret = !found;
				break;
			// With the menu closed, TOUCHMODE_MARGIN and unknown modes never start a drag from
			// here.
			case TOUCHMODE_MARGIN:
			default:
				ret = false;
				break;
			}
		}
		return ret;
	}

	@Override
	public void computeScroll() {
		// invalidate keeps redraw passes coming, and each one calls computeScroll again until the
		// scroller finishes.
		if (scroller.computeScrollOffset()) {//滚动偏移的位置
			int oldX = getScrollX();
			int oldY = getScrollY();
			final int x = scroller.getCurrX();
			final int y = scroller.getCurrY();
			invalidate();
			if (oldX != x || oldY != y) {
				scrollTo(x, y);
				notifyPageScrolled();
			}
		} else {
			completeScroll();
		}
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Decorations are drawn after the children so they lie on top of the content.
		super.dispatchDraw(canvas);
		behind.drawDecoration(contentView, canvas);
		behind.drawScrollOverlay(contentView, canvas, getScrollPercent());
		behind.drawScrollIndicator(contentView, canvas, getScrollPercent());
		
	}

	private static final Interpolator sInterpolator = new QuinticEaseOutInterpolator();//Interpolator类，通过动画时间去判断插值，以使数值连贯改变

	protected static final int TOUCHMODE_ABOVE = 0;

	protected static final int TOUCHMODE_IGNORE = 1;
	protected static final int TOUCHMODE_MARGIN = 2;
	private static final int MAX_SETTLE_DURATION = 600; // ms，动画持续的最大时间
	private static final int INITIAL_FLING_DISTANCE = 25;//手势滑动距离大于它(dp)才按Fling翻页
	
	
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Children get the key first. Paging only happens if none of them consumed it.
		return super.dispatchKeyEvent(event) || executeKeyEvent(event);
	}
	
	private boolean executeKeyEvent(KeyEvent event) {
		boolean handled = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				handled = arrowScroll(FOCUS_LEFT);
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				handled = arrowScroll(FOCUS_RIGHT);
				break;
			case KeyEvent.KEYCODE_TAB:
				// The tab key is only handled on API 11 and above.
				if (Build.VERSION.SDK_INT >= 11) {
					if (android.support.v4.view.KeyEventCompat.hasNoModifiers(event)) {
						handled = arrowScroll(FOCUS_FORWARD);
					} else if (android.support.v4.view.KeyEventCompat.hasModifiers(event, KeyEvent.META_SHIFT_ON)) {
						handled = arrowScroll(FOCUS_BACKWARD);
					}
				}
				break;
			}
		}
		return handled;
	}
	
	private boolean arrowScroll(int direction) {
		View currentFocused = findFocus();
		if (currentFocused == this)
			currentFocused = null;

		boolean handled = false;

		View nextFocused = FocusFinder.getInstance().findNextFocus(this, currentFocused, direction);
		if (nextFocused != null && nextFocused != currentFocused) {
			if (direction == FOCUS_LEFT) {
				handled = nextFocused.requestFocus();
			} else if (direction == FOCUS_RIGHT) {
				// If there is nothing to the right, or this is causing us to
				// jump to the left, then what we really want to do is page
				// right.
				if (currentFocused != null
						&& nextFocused.getLeft() <= currentFocused.getLeft()) {
					// Paging right is only allowed from page 0 or lower, and paging left only from
					// above 0.
					handled = currentPage <= 0;
					if (handled) {
						setCurrentItemInternal(currentPage + 1, true, false);
					}
				} else {
					handled = nextFocused.requestFocus();
				}
			}
		} else if (direction == FOCUS_LEFT || direction == FOCUS_BACKWARD) {
			// Trying to move left and nothing there; try to page.
			handled = currentPage > 0;
			if (handled) {
				setCurrentItemInternal(currentPage - 1, true, false);
			}
		} else if (direction == FOCUS_RIGHT || direction == FOCUS_FORWARD) {
			// Trying to move right and nothing there; try to page.
			handled = currentPage <= 0;
			if (handled) {
				setCurrentItemInternal(currentPage + 1, true, false);
			}
		}
		if (handled) {
			playSoundEffect(SoundEffectConstants
					.getContantForFocusDirection(direction));
		}
		return handled;
	}
	
	

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {//ontouchevent之前的处理事件
		if (!enabled) {
			return false;
		}

		// Masking strips the pointer index so multi-touch actions match the constants.
		final int action = ev.getAction() & MotionEvent.ACTION_MASK;

		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP
				|| (action != MotionEvent.ACTION_DOWN && isUnableToDrag)) {
			resetTouch();
			return false;
		}
		
		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			/*
			 * 得到落点的信息
			 */
			// Remember where the motion event started
			final int index = MotionEventCompat.getActionIndex(ev);
			activePointerId = MotionEventCompat.getPointerId(ev, index);
			if (activePointerId == -1)
				break;

			lastMotionX = initialMotionX = MotionEventCompat.getX(ev, index);
			lastMotionY = MotionEventCompat.getY(ev, index);

			/*
			 * 判断落点
			 */
			if (isTouchAllowed(ev)) {
				isDragging = false;
				isUnableToDrag = false;
				// 菜单打开时落点在内容View上, 点击收起
				if (isMenuOpen()
						&& behind.isTapOnContent(contentView, currentPage, ev
								.getX()
								+ currentScrollX)) {
					tapPending = true;
				}
			} else {
				isUnableToDrag = true;
			}
			break;
		}
		case MotionEvent.ACTION_MOVE:
			determineDrag(ev);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			onSecondaryPointerUp(ev);
			break;
		default:
			break;
		}

		// Movement is recorded before the drag starts, so the tracker already has history when
		// release velocity is computed.
		if (!isDragging) {
			if (velocityTracker == null) {
				velocityTracker = VelocityTracker.obtain();
			}
			velocityTracker.addMovement(ev);
		}
		
		// Returning true takes the gesture from the children. This covers a drag, or a tap on the
		// content while a menu is open.
		return isDragging || tapPending;

	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int width2 = r - l;
		final int height = b - t;
		// contentView must be set through setContent before the first measure or layout.
		contentView.layout(0, 0, width2, height);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int width = getDefaultSize(0, widthMeasureSpec);
		final int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		
		final int contentWidth = getChildMeasureSpec(widthMeasureSpec, 0, width);
		final int contentHeight = getChildMeasureSpec(heightMeasureSpec, 0, height);
		contentView.measure(contentWidth, contentHeight);
	
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Make sure scroll position is set correctly.
		super.onSizeChanged(w, h, oldw, oldh);
		// Destinations depend on widths, so a width change jumps straight to the recomputed
		// position.
		if (w != oldw) {
			completeScroll();
			scrollTo(getDestX(currentPage), getScrollY());
		}
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!enabled) {
			return false;
		}

		if (!isDragging && !isTouchAllowed(ev)) {
			return false;
		}

		final int action = ev.getAction();

		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);

		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			completeScroll();

			// Remember where the motion event started
			activePointerId = MotionEventCompat.getPointerId(ev, MotionEventCompat.getActionIndex(ev));

			lastMotionX = initialMotionX = ev.getX();

			break;
		case MotionEvent.ACTION_MOVE:
			if (!isDragging) {
				determineDrag(ev);
				if (isUnableToDrag)
					return false;
			}
			if (isDragging) {
				final int activePointerIndex = findPointerIndex(ev,activePointerId);
				// findPointerIndex resets activePointerId when the pointer is missing from this
				// event. That is why the id is checked here, not the index.
				if (activePointerId == INVALID_POINTER)
					break;

				final float x = MotionEventCompat.getX(ev, activePointerIndex);
				final float deltaX = lastMotionX - x;
				lastMotionX = x;
				float newScrollX = getScrollX() + deltaX;
				final float leftBound = behind.getLeftBound(contentView);
				final float rightBound = behind.getRightBound(contentView);
				if (newScrollX < leftBound) {
					newScrollX = leftBound;
				} else if (newScrollX > rightBound) {
					newScrollX = rightBound;
				}
				// Don't lose the rounded component
				lastMotionX += newScrollX - (int) newScrollX;
				scrollTo((int) newScrollX, getScrollY());
				notifyPageScrolled();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isDragging) {
				final VelocityTracker velocityTracker1 = velocityTracker;
				velocityTracker1.computeCurrentVelocity(1000, maximumFlingVelocity);
				int initialVelocity = (int) VelocityTrackerCompat.getXVelocity(velocityTracker1, activePointerId);
				
		        final float scrollOffset = (float) (getScrollX() - getDestX(currentPage)) / getBehindWidth();
		        final int activePointerIndex = findPointerIndex(ev, activePointerId);
		        int nextPage;
		        if (activePointerId != INVALID_POINTER) {
		            final float x = MotionEventCompat.getX(ev, activePointerIndex);
		            final int totalDelta = (int) (x - initialMotionX);
		            nextPage = currentPage;
		            // A fling needs distance and speed above their minimums and both in the same
		            // direction. Moving right (positive) goes to the lower page. A disagreeing
		            // fling keeps the page.
		            if (Math.abs(totalDelta) > flingDistanceThreshold && Math.abs(initialVelocity) > minimumFlingVelocity) {
		                if (initialVelocity > 0 && totalDelta > 0) {
		                    nextPage -= 1;
		                } else if (initialVelocity < 0 && totalDelta < 0) {
		                    nextPage += 1;
		                }
		            } else {
		                // A slow release snaps to the nearest page. Example: page 1 with offset
		                // -0.6 gives round(0.4) = 0. An offset of -0.4 gives round(0.6) = 1.
		                nextPage = Math.round(currentPage + scrollOffset);
		            }
		           
		            setCurrentItemInternal(nextPage, true, true, initialVelocity);
		        } else {
		            setCurrentItemInternal(currentPage, true, true,initialVelocity);
		        }
				activePointerId = INVALID_POINTER;
				resetTouch();
			} else if (tapPending) {
				// A tap that started and ended on the content while a menu was open returns to the
				// content page.
				if (behind.isTapOnContent(contentView, currentPage, ev.getX() + currentScrollX)) {
					setCurrentItemInternal(1, true, false);
					resetTouch();
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (isDragging) {
				setCurrentItemInternal(currentPage, true, true);
				activePointerId = INVALID_POINTER;
				resetTouch();
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN: {
			final int index = MotionEventCompat.getActionIndex(ev);
			final float x = MotionEventCompat.getX(ev, index);
			lastMotionX = x;
			activePointerId = MotionEventCompat.getPointerId(ev, index);
			break;
		}
		case MotionEvent.ACTION_POINTER_UP:
			onSecondaryPointerUp(ev);
			final int pointerIndex = findPointerIndex(ev,
					activePointerId);
			if (activePointerId != -1) {
				final float x = MotionEventCompat.getX(ev, pointerIndex);
				lastMotionX = x;
			}
			break;
		}
		
		return true;
	}

	private void determineDrag(MotionEvent ev) {//判断是否向左或右滑动
		final int activePointerId1 = activePointerId;
		final int pointerIndex = findPointerIndex(ev, activePointerId1);
		if (activePointerId == -1)
			return;
		
		final float x = MotionEventCompat.getX(ev, pointerIndex);
		final float dx = x - lastMotionX;
		final float xDiff = Math.abs(dx);
		final float y = MotionEventCompat.getY(ev, pointerIndex);
		final float yDiff = Math.abs(y - lastMotionY);
		
		// With a menu open, half the slop is enough, e.g. 16 px becomes 8 px. Horizontal motion
		// must also exceed vertical motion, and behind must allow that direction.
		if (xDiff > (isMenuOpen() ? touchSlop / 2 : touchSlop) && xDiff > yDiff
				&& (isMenuOpen() ? behind.canSlideToClose(dx) : behind.canSlideToOpen(dx))) {
			isDragging = true;
			tapPending = false;
			lastMotionX = x;
			lastMotionY = y;
			setScrollingState(true);
		} else if (xDiff > touchSlop) {
			isUnableToDrag = true;
		}
	}
	
	private void onSecondaryPointerUp(MotionEvent ev) {
		final int pointerIndex = MotionEventCompat.getActionIndex(ev);
		final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
		if (pointerId == activePointerId) {
			// This was our active pointer going up. Choose a new
			// active pointer and adjust accordingly.
			final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
			
			lastMotionX = MotionEventCompat.getX(ev, newPointerIndex);
			activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
			if (velocityTracker != null) {
				// The tracker's history belongs to the lifted pointer, so it is cleared.
				velocityTracker.clear();
			}
		}
	}

	private int findPointerIndex(MotionEvent ev, int id) {
		int activePointerIndex = MotionEventCompat.findPointerIndex(ev, id);
		if (activePointerIndex == -1)
			activePointerId = INVALID_POINTER;
		return activePointerIndex;
	}
	
	private void resetTouch() {
		tapPending = false;
		isDragging = false;
		isUnableToDrag = false;
		activePointerId = INVALID_POINTER;
		if (velocityTracker != null) {
			// The tracker is recycled, so it must be obtained again before the next use.
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/**
	 * Replaces the content view.
	 * 
	 * @param v
	 *            the new content view
	 */
	public final void setContent(View v) {
		if (contentView != null) {
			this.removeView(contentView);
		}
		contentView = v;
		addView(contentView);
	}

	/**
	 * Sets the behind view.
	 * 
	 * @param b
	 *            the new behind view
	 */
	public final void setBehind(CustomViewBehind b) {
		behind = b;
	}

	/** The invalid pointer. */
	private static final int INVALID_POINTER = -1;

	@Override
	public void scrollTo(int x, int y) {
		// Every scroll also moves behind and updates currentScrollX, so behind must be set before
		// any scroll.
		super.scrollTo(x, y);
		currentScrollX = x;
		behind.scrollBehindTo(contentView, x, y);
	}
	
}
