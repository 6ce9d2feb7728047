/*
 * On scroll state 0 it reads the menu's left panel, and on state 1 its right panel, each only when
 * that panel is non-null.
 */
package com.fenneLin.views;

final class SlidingMenuListener implements PageScrollStateListener {
	final SlidingMenu menu;
	SlidingMenuListener(SlidingMenu menu) {
		this.menu = menu;
	}
	
	@Override
	public final void onScrollStateChanged(int state) {
		if (state == 0 && menu.leftPanel != null) {
			LeftMenuPanel panel = menu.leftPanel;
		} else if (state == 1 && menu.rightPanel != null) {
			RightMenuPanel panel = menu.rightPanel;
		}
	}
}
