package com.fenneLin.activityComm;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.fenneLin.views.SlidingMenu;

/**
 * Does the sliding-menu work of SlidingFragmentActivity: inflates the SlidingMenu
 * (layout slidingmenumain), takes the activity's content and the behind view, and attaches the
 * menu to the activity once onCreate has set both.
 */
public class SlidingActivityHelper {

	private final Activity activity;
	private SlidingMenu slidingMenu;
	private View viewAbove;
	private View viewBehind;
	private boolean slidingActionBarEnabled = false;
	private boolean postCreateCalled = false;

	public SlidingActivityHelper(Activity activity) {
		this.activity = activity;
	}

	public void onCreate() {
		slidingMenu = (SlidingMenu) LayoutInflater.from(activity).inflate(R.layout.slidingmenumain, null);
	}

	/** Attaches the menu; a menu open when the state was saved is opened again. */
	public void onPostCreate(Bundle savedInstanceState) {
		if (viewBehind == null || viewAbove == null) {
			throw new IllegalStateException("Both setBehindContentView must be called "
					+ "in onCreate in addition to setContentView.");
		}
		postCreateCalled = true;
		slidingMenu.attachToActivity(activity, slidingActionBarEnabled
				? SlidingMenu.SLIDING_WINDOW : SlidingMenu.SLIDING_CONTENT);
		final boolean open;
		final boolean secondary;
		if (savedInstanceState != null) {
			open = savedInstanceState.getBoolean("SlidingActivityHelper.open");
			secondary = savedInstanceState.getBoolean("SlidingActivityHelper.secondary");
		} else {
			open = false;
			secondary = false;
		}
		new Handler().post(new Runnable() {
			public void run() {
				if (open) {
					if (secondary) {
						slidingMenu.showSecondaryMenu(false);
					} else {
						slidingMenu.showMenu(false);
					}
				} else {
					slidingMenu.showContent(false);
				}
			}
		});
	}

	/** Whether the title bar slides with the content; only before onPostCreate. */
	public void setSlidingActionBarEnabled(boolean enabled) {
		if (postCreateCalled)
			throw new IllegalStateException("enableSlidingActionBar must be called in onCreate.");
		slidingActionBarEnabled = enabled;
	}

	public View findViewById(int id) {
		if (slidingMenu != null) {
			View v = slidingMenu.findViewById(id);
			if (v != null)
				return v;
		}
		return null;
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("SlidingActivityHelper.open", slidingMenu.isMenuShowing());
		outState.putBoolean("SlidingActivityHelper.secondary", slidingMenu.isSecondaryMenuShowing());
	}

	public void registerAboveContentView(View v) {
		viewAbove = v;
	}

	public void setBehindContentView(View view) {
		viewBehind = view;
		slidingMenu.setMenu(viewBehind);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void toggle() {
		slidingMenu.toggle(true);
	}

	public void showContent() {
		slidingMenu.showContent(true);
	}

	public void showMenu() {
		slidingMenu.showMenu(true);
	}

	public void showSecondaryMenu() {
		slidingMenu.showSecondaryMenu(true);
	}

	/** Back closes an open menu. */
	public boolean onKeyDown(int keyCode) {
		if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu.isMenuShowing()) {
			showContent();
			return true;
		}
		return false;
	}
}
