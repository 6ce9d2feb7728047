package com.fennelin.ui.resources;

import android.graphics.Color;

public final class ThemeColors {
	public static final int primaryColor = Color.rgb(0x03, 0x77, 0xbd);
	public static final int lightBlue = Color.rgb(0xe1, 0xf2, 0xf5);
	public static final int accentColor = Color.rgb(0x09, 0x96, 0xe9);
	public static final int lightGrayBg = Color.rgb(0xf2, 0xf2, 0xf2);
	public static final int darkGray = Color.rgb(114, 114, 114);
	public static final int mediumGray = Color.rgb(153, 153, 153);
	public static final int textGray = Color.rgb(0x72, 0x72, 0x72);
	public static final int yellow = Color.rgb(253, 196, 16);
	public static final int teal = Color.rgb(0x00, 0x98, 0xba);
	public static final int borderGray = Color.rgb(0xd5, 0xd5, 0xd5);
	public static final int dividerGray = Color.rgb(229, 229, 229);

	public static final int backgroundGray = Color.parseColor("#F5F5F5");
	public static int currentPrimaryColor = primaryColor;
	public static int currentLightColor = lightBlue;
	public static int currentAccentColor = accentColor;

	public static final int hintGray = Color.rgb(0x7b, 0x7b, 0x7b);
}
