package com.fenneLin.activityComm;

/**
 * Holds the menu panel whose refresh state MeRefreshRunnable drives (finish the flip, enter
 * night mode, stop refreshing).
 */
final class SlidingMenuHelper {
	/** A menu panel that refreshes its content. */
	interface MenuPanel {
		void onFlipFinished(boolean animate);

		void setNightMode(boolean night);

		void stopRefresh(boolean animate);
	}

	final MenuPanel menu;

	SlidingMenuHelper(MenuPanel menu) {
		this.menu = menu;
	}
}
