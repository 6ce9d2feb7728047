package com.fenneLin.f;

/**
 * Shared tip settings of the older store screens: the message GeneralTipToast shows, and the
 * switch that adds the search tab to BottomTabStore.
 */
public final class TipStrings {
	/** Text of the full-screen tip (GeneralTipToast). */
	public static String tipMessage;
	/** When on, BottomTabStore has a fifth tab, search. */
	public static boolean IS_SWITCH_ON = true;

	private TipStrings() {
	}
}
