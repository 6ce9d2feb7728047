/*
 * Holds screen metrics in public static fields for shared use and reads the status bar height from
 * the platform's internal dimension resources.
 */
package com.fenneLin.anim;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * Screen metrics and status bar height helper.
 */
public final class DisplayInfo {
	public static int screenWidth;
	public static int screenHeight;
	public static int densityDpi;
	public static float density;
	public static float scaledDensity;
	public static float xdpi;
	public static float ydpi;
	/** The shorter side of the screen. */
	public static int shortSide;
	public static int statusBarHeight;
	public static int fullscreenWidth;
	public static int fullscreenHeight;
	
	/**
	 * 获取statusBar的高度
	 */
	public static int getStatusBarHeight(Context context) {
		Class<?> c = null;
		Object obj = null;
		Field field = null;
		int x = 0, statusBarHeight = 0;
		try {
			// Reads the internal status_bar_height resource id by reflection and converts it to
			// pixels; any failure is printed and 0 is returned.
			c = Class.forName("com.android.internal.R$dimen");
			obj = c.newInstance();
			field = c.getField("status_bar_height");
			x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return statusBarHeight;
	}
}
