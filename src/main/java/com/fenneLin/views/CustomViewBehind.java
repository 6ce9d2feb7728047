package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * The view behind the content of a SlidingMenu: holds the menu (and the secondary menu) and
 * tells CustomViewAbove where the pages lie, which drags may start, and draws the shadow and the
 * fade over the menu.
 */
public class CustomViewBehind extends ViewGroup {

	private static final int MARGIN_THRESHOLD = 48; // dp from the edge where a drag may start

	private int touchMode = SlidingMenu.TOUCHMODE_MARGIN;
	private CustomViewAbove viewAbove;
	private View content;
	private View secondaryContent;
	private final int marginThreshold;
	private int widthOffset;
	private boolean childrenEnabled;
	private int mode = SlidingMenu.LEFT;
	private boolean fadeEnabled;
	private final Paint fadePaint = new Paint();
	private float scrollScale;
	private Drawable shadowDrawable;
	private Drawable secondaryShadowDrawable;
	private int shadowWidth;
	private float fadeDegree;
	private boolean secondaryActive;

	public CustomViewBehind(Context context) {
		this(context, null);
	}

	public CustomViewBehind(Context context, AttributeSet attrs) {
		super(context, attrs);
		marginThreshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				MARGIN_THRESHOLD, getResources().getDisplayMetrics());
	}

	public final void setCustomViewAbove(CustomViewAbove above) {
		viewAbove = above;
	}

	public final void setWidthOffset(int offset) {
		widthOffset = offset;
		requestLayout();
	}

	public final int getWidthOffset() {
		return widthOffset;
	}

	/** Width of the menu; 0 while no menu is set. */
	public final int getMenuWidth() {
		return content == null ? 0 : content.getWidth();
	}

	public final void setContent(View v) {
		if (content != null)
			removeView(content);
		content = v;
		addView(content);
	}

	public final View getContent() {
		return content;
	}

	public final void setSecondaryContent(View v) {
		if (secondaryContent != null)
			removeView(secondaryContent);
		secondaryContent = v;
		addView(secondaryContent);
	}

	public final View getSecondaryContent() {
		return secondaryContent;
	}

	public final void setChildrenEnabled(boolean enabled) {
		childrenEnabled = enabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		return !childrenEnabled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		return !childrenEnabled;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int width = r - l;
		final int height = b - t;
		if (content != null)
			content.layout(0, 0, width - widthOffset, height);
		if (secondaryContent != null)
			secondaryContent.layout(0, 0, width - widthOffset, height);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		final int contentWidth = getChildMeasureSpec(widthMeasureSpec, 0, width - widthOffset);
		final int contentHeight = getChildMeasureSpec(heightMeasureSpec, 0, height);
		if (content != null)
			content.measure(contentWidth, contentHeight);
		if (secondaryContent != null)
			secondaryContent.measure(contentWidth, contentHeight);
	}

	public final void setMode(int mode) {
		if (mode == SlidingMenu.LEFT || mode == SlidingMenu.RIGHT) {
			if (content != null)
				content.setVisibility(View.VISIBLE);
			if (secondaryContent != null)
				secondaryContent.setVisibility(View.INVISIBLE);
		}
		this.mode = mode;
	}

	public final int getMode() {
		return mode;
	}

	public final void setScrollScale(float scale) {
		scrollScale = scale;
	}

	public final void setShadowDrawable(Drawable shadow) {
		shadowDrawable = shadow;
		invalidate();
	}

	public final void setSecondaryShadowDrawable(Drawable shadow) {
		secondaryShadowDrawable = shadow;
		invalidate();
	}

	public final void setShadowWidth(int width) {
		shadowWidth = width;
		invalidate();
	}

	public final void setFadeEnabled(boolean b) {
		fadeEnabled = b;
	}

	public final void setFadeDegree(float degree) {
		if (degree > 1.0f || degree < 0.0f)
			throw new IllegalStateException("The BehindFadeDegree must be between 0.0f and 1.0f");
		fadeDegree = degree;
	}

	public final void setTouchMode(int i) {
		touchMode = i;
	}

	/** Page 2 is the secondary menu: its view is shown in place of the first one. */
	final void setSecondaryMenuActive(boolean secondary) {
		secondaryActive = secondary;
		if (mode == SlidingMenu.LEFT_RIGHT && content != null && secondaryContent != null) {
			content.setVisibility(secondary ? View.INVISIBLE : View.VISIBLE);
			secondaryContent.setVisibility(secondary ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/** Clamps a page to 0..2 and to the pages this mode has (LEFT: 0,1; RIGHT: 1,2). */
	final int adjustPage(int page) {
		page = (page > 1) ? 2 : ((page < 1) ? 0 : page);
		if (mode == SlidingMenu.LEFT && page > 1) {
			return 0;
		} else if (mode == SlidingMenu.RIGHT && page < 1) {
			return 2;
		} else {
			return page;
		}
	}

	final void scrollBehindTo(View contentView, int x, int y) {
		int vis = View.VISIBLE;
		if (mode == SlidingMenu.LEFT) {
			if (x >= contentView.getLeft())
				vis = View.INVISIBLE;
			scrollTo((int) ((x + getMenuWidth()) * scrollScale), y);
		} else if (mode == SlidingMenu.RIGHT) {
			if (x <= contentView.getLeft())
				vis = View.INVISIBLE;
			scrollTo((int) (getMenuWidth() - getWidth() + (x - getMenuWidth()) * scrollScale), y);
		} else if (mode == SlidingMenu.LEFT_RIGHT) {
			if (content != null)
				content.setVisibility(x >= contentView.getLeft() ? View.INVISIBLE : View.VISIBLE);
			if (secondaryContent != null)
				secondaryContent.setVisibility(x <= contentView.getLeft() ? View.INVISIBLE : View.VISIBLE);
			vis = x == 0 ? View.INVISIBLE : View.VISIBLE;
			if (x <= contentView.getLeft()) {
				scrollTo((int) ((x + getMenuWidth()) * scrollScale), y);
			} else {
				scrollTo((int) (getMenuWidth() - getWidth() + (x - getMenuWidth()) * scrollScale), y);
			}
		}
		setVisibility(vis);
	}

	/** Scroll position of the above view that shows the given page. */
	final int getDestScrollX(View contentView, int page) {
		if (mode == SlidingMenu.LEFT) {
			switch (page) {
			case 0:
				return contentView.getLeft() - getMenuWidth();
			case 2:
				return contentView.getLeft();
			}
		} else if (mode == SlidingMenu.RIGHT) {
			switch (page) {
			case 0:
				return contentView.getLeft();
			case 2:
				return contentView.getLeft() + getMenuWidth();
			}
		} else if (mode == SlidingMenu.LEFT_RIGHT) {
			switch (page) {
			case 0:
				return contentView.getLeft() - getMenuWidth();
			case 2:
				return contentView.getLeft() + getMenuWidth();
			}
		}
		return contentView.getLeft();
	}

	final int getLeftBound(View contentView) {
		if (mode == SlidingMenu.LEFT || mode == SlidingMenu.LEFT_RIGHT) {
			return contentView.getLeft() - getMenuWidth();
		} else if (mode == SlidingMenu.RIGHT) {
			return contentView.getLeft();
		}
		return 0;
	}

	final int getRightBound(View contentView) {
		if (mode == SlidingMenu.LEFT) {
			return contentView.getLeft();
		} else if (mode == SlidingMenu.RIGHT || mode == SlidingMenu.LEFT_RIGHT) {
			return contentView.getLeft() + getMenuWidth();
		}
		return 0;
	}

	/** With the menu closed: a drag may start within the margin at the menu's edge. */
	final boolean contentTouchAllowed(View contentView, int x) {
		int left = contentView.getLeft();
		int right = contentView.getRight();
		if (mode == SlidingMenu.LEFT) {
			return x >= left && x <= marginThreshold + left;
		} else if (mode == SlidingMenu.RIGHT) {
			return x <= right && x >= right - marginThreshold;
		} else if (mode == SlidingMenu.LEFT_RIGHT) {
			return (x >= left && x <= marginThreshold + left)
					|| (x <= right && x >= right - marginThreshold);
		}
		return false;
	}

	/** With a menu open: anywhere in full-screen mode, else only on the visible content. */
	final boolean menuOpenTouchAllowed(View contentView, int currentPage, float x) {
		switch (touchMode) {
		case SlidingMenu.TOUCHMODE_FULLSCREEN:
			return true;
		case SlidingMenu.TOUCHMODE_MARGIN:
			return isTapOnContent(contentView, currentPage, x);
		}
		return false;
	}

	/** True when x falls on the part of the content still visible beside the open menu. */
	final boolean isTapOnContent(View contentView, int currentPage, float x) {
		if (mode == SlidingMenu.LEFT || (mode == SlidingMenu.LEFT_RIGHT && currentPage == 0)) {
			return x >= contentView.getLeft();
		} else if (mode == SlidingMenu.RIGHT || (mode == SlidingMenu.LEFT_RIGHT && currentPage == 2)) {
			return x <= contentView.getRight();
		}
		return false;
	}

	/** With the menu closed, only a drag towards the menu opens it. */
	final boolean canSlideToOpen(float dx) {
		if (mode == SlidingMenu.LEFT) {
			return dx > 0;
		} else if (mode == SlidingMenu.RIGHT) {
			return dx < 0;
		}
		return mode == SlidingMenu.LEFT_RIGHT;
	}

	/** With a menu open, only a drag back over the content closes it. */
	final boolean canSlideToClose(float dx) {
		if (mode == SlidingMenu.LEFT) {
			return dx < 0;
		} else if (mode == SlidingMenu.RIGHT) {
			return dx > 0;
		}
		return mode == SlidingMenu.LEFT_RIGHT;
	}

	/** The shadow along the content's edge that faces the menu. */
	final void drawDecoration(View contentView, Canvas canvas) {
		if (shadowDrawable == null || shadowWidth <= 0)
			return;
		int left = 0;
		if (mode == SlidingMenu.LEFT) {
			left = contentView.getLeft() - shadowWidth;
		} else if (mode == SlidingMenu.RIGHT) {
			left = contentView.getRight();
		} else if (mode == SlidingMenu.LEFT_RIGHT) {
			if (secondaryShadowDrawable != null) {
				left = contentView.getRight();
				secondaryShadowDrawable.setBounds(left, 0, left + shadowWidth, getHeight());
				secondaryShadowDrawable.draw(canvas);
			}
			left = contentView.getLeft() - shadowWidth;
		}
		shadowDrawable.setBounds(left, 0, left + shadowWidth, getHeight());
		shadowDrawable.draw(canvas);
	}

	/** Darkens the menu while it is partly closed: fully at 0 % open, not at all when open. */
	final void drawScrollOverlay(View contentView, Canvas canvas, float openPercent) {
		if (!fadeEnabled)
			return;
		final int alpha = (int) (fadeDegree * 255 * Math.abs(1 - openPercent));
		fadePaint.setColor(Color.argb(alpha, 0, 0, 0));
		int left = 0;
		int right = 0;
		if (mode == SlidingMenu.LEFT) {
			left = contentView.getLeft() - getMenuWidth();
			right = contentView.getLeft();
		} else if (mode == SlidingMenu.RIGHT) {
			left = contentView.getRight();
			right = contentView.getRight() + getMenuWidth();
		} else if (mode == SlidingMenu.LEFT_RIGHT) {
			left = contentView.getLeft() - getMenuWidth();
			right = contentView.getLeft();
			canvas.drawRect(left, 0, right, getHeight(), fadePaint);
			left = contentView.getRight();
			right = contentView.getRight() + getMenuWidth();
		}
		canvas.drawRect(left, 0, right, getHeight(), fadePaint);
	}

	/** No selector is drawn: the menus of this app mark their own selection. */
	final void drawScrollIndicator(View contentView, Canvas canvas, float openPercent) {
	}
}
