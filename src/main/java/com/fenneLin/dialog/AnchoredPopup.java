/*
 * Wraps a PopupWindow whose inflated layout holds a content container and an arrow image, and
 * places it above or below a point or an anchor view with the arrow aimed at it. setContentView
 * adds the caller's view, measures the whole layout and fixes the popup size, clamped to maxWidth
 * and maxHeight. Both show methods read that size to pick a side, so setContentView comes first.
 * ArrowController shares state with this class: it reads savedHeight and dpToPx, and its state
 * field tells updatePosition which way a growing popup must expand. onDismiss restores the saved
 * size before calling the caller's listener.
 */
package com.fenneLin.dialog;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.fenneLin.R;

public final class AnchoredPopup implements OnDismissListener
{
	private PopupWindow popup;
	private View contentView;
	private Activity activity; 
	private View anchorView; 
	private LinearLayout container;
	
	private OnDismissListener dismissListener;
	
	private int maxWidth;
	private int maxHeight;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Pixel gap (21dp) kept between each popup edge and the arrow; showAnchoredTo also shifts the
	 * popup left by it so the arrow can sit over the anchor's left part.
	 */
	private int arrowInset;
	private int arrowInsetRight;
	/**
	 * Screen coordinates last passed to showAtLocation; updatePosition reuses them for
	 * popup.update.
	 */
	private Point position;
	/**
	 * -1 means not yet known; getContentTop fills it lazily and setContentTop overrides it.
	 */
	private int contentTop;
	/**
	 * Clamped size from setContentView, restored on dismiss; pointUp also uses savedHeight as a
	 * negative arrow margin.
	 */
	int savedHeight;
	private int savedWidth;
	/**
	 * Extra height the layout gains after the container's minimum size is pinned; updatePosition
	 * subtracts it so its measure matches the first one.
	 */
	private int heightDelta = 0;
	ArrowController arrow;

	public AnchoredPopup(Activity activity)
	{
		this.activity = activity;
		popup = new PopupWindow(this.activity);
		contentView = LayoutInflater.from(this.activity).inflate(R.layout.popup, null);
		popup.setFocusable(true);
		popup.setTouchable(true);
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setOnDismissListener(this);
		popup.setContentView(contentView);
		
		container = (LinearLayout) contentView.findViewById(R.id.qmAnchoredPopupWrap);
		Resources r = this.activity.getResources();
		arrow = new ArrowController(this, (ImageView) contentView.findViewById(R.id.qmPopupArrow));
		arrow.upIcon = r.getDrawable(R.drawable.popup_arrow_up);
		arrow.downIcon = r.getDrawable(R.drawable.popup_arrow_down);
		arrowInset = dpToPx(21);
		arrowInsetRight = arrowInset;
		contentTop = -1;

		DisplayMetrics dm = r.getDisplayMetrics();
		screenWidth = dm.widthPixels;
		maxWidth = screenWidth;
		screenHeight = dm.heightPixels;
		maxHeight = screenHeight;
		
		position = new Point();
	}

	/**
	 * x is the arrow target measured from the popup's left edge. The 16dp arrow is centred on x,
	 * then kept at least arrowInset from the left and right edges. At density 1 with width 300: x
	 * 10 gives left 2, raised to 21; x 200 gives 192, under the cap of 300-21-16 = 263. Relies on
	 * contentView already being measured.
	 */
	private void layoutArrow(int x)
	{
		LayoutParams params = (LayoutParams) arrow.arrowView.getLayoutParams(); 
		params.gravity = Gravity.LEFT;        
		int left = x - dpToPx(16) / 2;
		int min = arrowInset >= left ? arrowInset : left;
		params.leftMargin = Math.min(min, contentView.getMeasuredWidth() - arrowInsetRight - dpToPx(16));
	}


	public int getMaxHeight()
	{
		return maxHeight;
	}


	public int dpToPx(float dp)
	{
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, dm);
	}


	public void setContentTop(int top)
	{
		contentTop = top;
	}

	/**
	 * Does nothing without an anchor view or while already showing. y is relative to the content
	 * top; with onTop the popup's top sits at y and the arrow points up, otherwise its bottom sits
	 * at y and the arrow points down. calloutPosition is the arrow x relative to the popup.
	 */
	public void showAt(int x, int y, int calloutPosition, boolean onTop)
	{
		if (anchorView != null)
		{
			if (!popup.isShowing())
			{
				if (onTop)
				{
					arrow.pointUp();
					position.y = getContentTop() + y;
				}
				else
				{
					arrow.pointDown();
					position.y = getContentTop() + y - popup.getHeight();
				}
				position.x = x;
				popup.showAtLocation(anchorView, Gravity.NO_GRAVITY, position.x, position.y);
				layoutArrow(calloutPosition);
			}
		}	
	}


	public void setContentView(View contentView)
	{
		// A view that already has a parent cannot be added to another ViewGroup, so such a view,
		// like null, is ignored.
		if (contentView == null || contentView.getParent() != null) return;

		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		p.gravity = Gravity.CENTER;  
		container.addView(contentView, p);

		// Measures the whole popup layout, arrow included, with no bounds to get its natural size.
		this.contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int w = this.contentView.getMeasuredWidth();
		int h = this.contentView.getMeasuredHeight();

		// Pins the container to this first size so later content changes cannot shrink it.
		container.setMinimumHeight(h);
		container.setMinimumWidth(w);

		// Second measure after the minimums are set; any growth is kept as heightDelta.
		this.contentView.measure(View.MeasureSpec.UNSPECIFIED,
				View.MeasureSpec.UNSPECIFIED);
		heightDelta = this.contentView.getMeasuredHeight() - h;
		w = w > maxWidth ? maxWidth : w;
		h = h > maxHeight ? maxHeight : h;
		popup.setWidth(w);
		popup.setHeight(h);
		savedHeight = h;
		savedWidth = w;
	}


	public void setDismissListener(OnDismissListener listener)
	{
		dismissListener = listener;
	}

	
	public int getScreenHeight()
	{
		return screenHeight;
	}


	/**
	 * Anchors the popup to a view's screen position. Horizontally it right-aligns to the visible
	 * frame when it would overflow, else shifts left by arrowInset when the anchor is far enough
	 * right. Example: anchor x 100, popup width 300, frame right 720: 400 fits, so x becomes 79.
	 */
	public void showAnchoredTo(View anchor)
	{
		int[] anchorPos = new int[2];
		anchor.getLocationOnScreen(anchorPos);
		Point p = new Point();
		p.x = anchorPos[0];
		p.y = anchorPos[1];

		int h = popup.getHeight();

		Rect r = new Rect();
		anchor.getWindowVisibleDisplayFrame(r);
		if (p.x + popup.getWidth() > r.right) p.x = r.right - popup.getWidth();
		else
			if (p.x >= arrowInset) p.x -= arrowInset;

		// Goes above the anchor only when the whole height fits between content top and anchor
		// top. Example: height 200, anchor y 500, content top 50: 200 < 450, so y becomes 300 with
		// the arrow down.
		if (h < anchorPos[1] - getContentTop())
		{
			arrow.pointDown();
			p.y -= popup.getHeight();
		}
		else
		{
			p.y += anchor.getHeight();
			arrow.pointUp();
		}
		int anchorCenterX = anchor.getWidth() / 2;
		// Arrow x is the anchor's centre relative to the popup's left: anchor 100 wide 40 with
		// popup at 79 gives 41.
		layoutArrow(anchorPos[0] + anchorCenterX - p.x);

		position.x = p.x;
		position.y = p.y;
		popup.showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, position.x, position.y);
	}


	public void setMaxHeight(int height)
	{
		maxHeight = height;
	}


	public int getContentTop()
	{
		// Read once and cached; later calls return the cached value until setContentTop changes
		// it.
		if (contentTop == -1) contentTop = activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
		return contentTop;
	}


	/**
	 * Only edits the container's layout params. Width is capped by a positive maxWidth. Height
	 * stays WRAP_CONTENT, because that constant is negative and any positive maxHeight leaves
	 * Math.min on it.
	 */
	public void resizeContent(int width)
	{
		int w = width;
		if (maxWidth > 0) w = Math.min(maxWidth, w);
		int h = ViewGroup.LayoutParams.WRAP_CONTENT;
		if (maxHeight > 0) h = Math.min(maxHeight, h);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) container.getLayoutParams();
		lp.width = w;
		lp.height = h;
	}

	public void setAnchorView(View view)
	{
		anchorView = view;
	}


	public void applyAnimationStyle()
	{
		popup.setAnimationStyle(R.style.PopupWindow_MidTop);
	}


	/**
	 * Only acts while showing. The popup is enlarged when re-measured content is taller than the
	 * current window. Otherwise only the arrow margin is put back.
	 */
	public void updatePosition()
	{
		if (popup.isShowing())
		{
			int otm = ((LayoutParams) arrow.owner.arrow.arrowView.getLayoutParams()).topMargin;


			// The arrow's margin is zeroed during the measure so it does not change the measured
			// height, then restored or adjusted below.
			arrow.setTopMargin(0);
			contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			int w = contentView.getMeasuredWidth();
			// Subtracting heightDelta keeps this height comparable with the one setContentView
			// stored.
			int h = contentView.getMeasuredHeight() - heightDelta;

			w = w > maxWidth ? maxWidth : w;
			h = h > maxHeight ? maxHeight : h;
			int dif = popup.getHeight() - h;
			if (dif < 0)
			{

				// Example: a popup height of 200 and h 260 give dif -60. A popup above its anchor moves
				// up by 60 to keep its bottom in place; one below grows downward, and only the
				// arrow margin shifts.
				if (arrow.state == -1)
				{
					position.y += dif;
					arrow.setTopMargin(otm);
				}
				else
				{
					arrow.setTopMargin(otm + dif);
				}
				popup.update(position.x, position.y, w, h);
			}
			else
			{
				arrow.setTopMargin(otm); 
			}
		}
	}

	public void onDismiss()
	{
		// popup.update may have enlarged the window, so the size from setContentView is put back
		// for the next show.
		popup.setWidth(savedWidth);
		popup.setHeight(savedHeight);
		if (dismissListener != null) dismissListener.onDismiss();
	}


	public void dismissPopup()
	{
		if (popup.isShowing()) popup.dismiss();
	}


	public int getPopupHeight()
	{
		return popup.getHeight();
	}


	public int getPopupWidth()
	{
		return popup.getWidth();
	}
}
