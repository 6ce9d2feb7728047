package com.welravia.sdk.main.util;

import android.content.Context;

/**
 * Screen size in pixels, for the User-Agent the SDK sends.
 */
public class ScreenUtils {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
