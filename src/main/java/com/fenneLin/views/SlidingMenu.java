package com.fenneLin.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * A content view that slides aside to show a menu lying behind it (left, right or both). The
 * content is a CustomViewAbove over a CustomViewBehind; pages are 0 = left menu, 1 = content,
 * 2 = right menu.
 */
public class SlidingMenu extends RelativeLayout {

	/** attachToActivity: the whole window (title included) slides. */
	public static final int SLIDING_WINDOW = 0;
	/** attachToActivity: only the activity's content slides. */
	public static final int SLIDING_CONTENT = 1;

	/** A drag may start only within a margin at the edge of the content. */
	public static final int TOUCHMODE_MARGIN = 0;
	/** A drag may start anywhere (except on ignored views). */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	/** No drag opens the menu. */
	public static final int TOUCHMODE_NONE = 2;

	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int LEFT_RIGHT = 2;

	private final CustomViewAbove viewAbove;
	private final CustomViewBehind viewBehind;

	/** Open/close markers of the library; this app registers none. */
	LeftMenuPanel leftPanel;
	RightMenuPanel rightPanel;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		viewBehind = new CustomViewBehind(context);
		addView(viewBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		viewAbove = new CustomViewAbove(context);
		addView(viewAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		viewAbove.setBehind(viewBehind);
		viewBehind.setCustomViewAbove(viewAbove);
		viewAbove.setOnPageChangeListener(new SlidingMenuListener(this));
		setMode(LEFT);
		setTouchModeAbove(TOUCHMODE_MARGIN);
		setTouchModeBehind(TOUCHMODE_MARGIN);
		setBehindScrollScale(0.33f);
		setFadeEnabled(true);
		setFadeDegree(0.33f);
	}

	/**
	 * Puts this menu into the activity in place of its content (SLIDING_CONTENT) or of the
	 * decor's child (SLIDING_WINDOW), the replaced view becoming the sliding content.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		if (getParent() != null)
			throw new IllegalStateException("This SlidingMenu appears to already be attached");
		TypedArray a = activity.getTheme().obtainStyledAttributes(
				new int[] { android.R.attr.windowBackground });
		int background = a.getResourceId(0, 0);
		a.recycle();
		switch (slideStyle) {
		case SLIDING_WINDOW: {
			ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
			ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
			decorChild.setBackgroundResource(background);
			decor.removeView(decorChild);
			decor.addView(this);
			setContent(decorChild);
			break;
		}
		case SLIDING_CONTENT:
		default: {
			ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
			View content = contentParent.getChildAt(0);
			contentParent.removeView(content);
			contentParent.addView(this);
			setContent(content);
			if (content.getBackground() == null)
				content.setBackgroundResource(background);
			break;
		}
		}
	}

	public void setContent(int res) {
		setContent(LayoutInflater.from(getContext()).inflate(res, null));
	}

	/** Sets the sliding content and shows it (page 1). */
	public void setContent(View view) {
		viewAbove.setContent(view);
		showContent(false);
	}

	public View getContent() {
		return viewAbove.getChildAt(0);
	}

	public void setMenu(int res) {
		setMenu(LayoutInflater.from(getContext()).inflate(res, null));
	}

	public void setMenu(View v) {
		viewBehind.setContent(v);
	}

	public View getMenu() {
		return viewBehind.getContent();
	}

	public void setSecondaryMenu(int res) {
		setSecondaryMenu(LayoutInflater.from(getContext()).inflate(res, null));
	}

	public void setSecondaryMenu(View v) {
		viewBehind.setSecondaryContent(v);
	}

	public View getSecondaryMenu() {
		return viewBehind.getSecondaryContent();
	}

	public void setMode(int mode) {
		if (mode != LEFT && mode != RIGHT && mode != LEFT_RIGHT)
			throw new IllegalStateException("SlidingMenu mode must be LEFT, RIGHT, or LEFT_RIGHT");
		viewBehind.setMode(mode);
	}

	public int getMode() {
		return viewBehind.getMode();
	}

	public void showMenu(boolean animate) {
		viewAbove.setCurrentItem(0, animate);
	}

	public void showSecondaryMenu(boolean animate) {
		viewAbove.setCurrentItem(2, animate);
	}

	public void showContent(boolean animate) {
		viewAbove.setCurrentItem(1, animate);
	}

	public void toggle(boolean animate) {
		if (isMenuShowing()) {
			showContent(animate);
		} else {
			showMenu(animate);
		}
	}

	/** False until the content is set (no menu can show before). */
	public boolean isMenuShowing() {
		return getContent() != null
				&& (viewAbove.getCurrentItem() == 0 || viewAbove.getCurrentItem() == 2);
	}

	public boolean isSecondaryMenuShowing() {
		return getContent() != null && viewAbove.getCurrentItem() == 2;
	}

	/** The part of the content left in view while the menu is open, in px. */
	public void setBehindOffset(int offset) {
		viewBehind.setWidthOffset(offset);
	}

	public int getBehindOffset() {
		return viewBehind.getWidthOffset();
	}

	/** The menu's width in px, for the current screen width. */
	public void setBehindWidth(int width) {
		int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
		setBehindOffset(Math.max(0, screenWidth - width));
	}

	/** How far the menu moves while the content slides: 0 = stays, 1 = moves along. */
	public void setBehindScrollScale(float scale) {
		if (scale < 0 || scale > 1)
			throw new IllegalStateException("ScrollScale must be between 0 and 1");
		viewBehind.setScrollScale(scale);
	}

	public void setTouchModeAbove(int mode) {
		if (mode != TOUCHMODE_FULLSCREEN && mode != TOUCHMODE_MARGIN && mode != TOUCHMODE_NONE)
			throw new IllegalStateException("TouchMode must be set to either"
					+ "TOUCHMODE_FULLSCREEN or TOUCHMODE_MARGIN or TOUCHMODE_NONE.");
		viewAbove.setTouchMode(mode);
	}

	public void setTouchModeBehind(int mode) {
		if (mode != TOUCHMODE_FULLSCREEN && mode != TOUCHMODE_MARGIN && mode != TOUCHMODE_NONE)
			throw new IllegalStateException("TouchMode must be set to either"
					+ "TOUCHMODE_FULLSCREEN or TOUCHMODE_MARGIN or TOUCHMODE_NONE.");
		viewBehind.setTouchMode(mode);
	}

	public void setShadowDrawable(Drawable d) {
		viewBehind.setShadowDrawable(d);
	}

	public void setSecondaryShadowDrawable(Drawable d) {
		viewBehind.setSecondaryShadowDrawable(d);
	}

	public void setShadowWidth(int pixels) {
		viewBehind.setShadowWidth(pixels);
	}

	public void setFadeEnabled(boolean b) {
		viewBehind.setFadeEnabled(b);
	}

	public void setFadeDegree(float f) {
		viewBehind.setFadeDegree(f);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		return new SavedState(superState, viewAbove.getCurrentItem());
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}
		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		viewAbove.setCurrentItem(ss.getItem());
	}

	/** The page shown, kept across a re-creation of the view. */
	public static class SavedState extends BaseSavedState {
		public static final Parcelable.Creator CREATOR = new SlidingMenuStateCreator();

		private final int item;

		public SavedState(Parcelable superState, int item) {
			super(superState);
			this.item = item;
		}

		SavedState(Parcel in, byte unused) {
			super(in);
			item = in.readInt();
		}

		public int getItem() {
			return item;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(item);
		}
	}
}
