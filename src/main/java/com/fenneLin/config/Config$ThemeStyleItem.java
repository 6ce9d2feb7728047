package com.fenneLin.config;

/**
 * Plain holder for one theme. Colours, image background and shadow have separate day and night
 * fields, and the String fields are null until set.
 */
public class Config$ThemeStyleItem {
	public String iName;
	public int iType;
	public int iBgColor;
	public int iTextColor;
	public boolean iUseImgbg;
	public String iImgbgPath;
	public int iNightBgColor;
	public int iNightTextColor;
	public boolean iNightUseImgbg;
	public String iNightImgbgPath;
	public boolean iFontSmooth;
	public int iFontScalex;
	public String iFontPath;
	public boolean iFontBold;
	public int iLineSpace;
	public int iParaSpaceRate;
	public int iWordSpace;
	public int iUnderLine;
	public boolean iFontShadow;
	public int iFontShadowColor;
	public int iFontShadowRadius;
	public int iFontShadowXOffset;
	public int iFontShadowYOffset;
	public boolean iNightFontShadow;
	public int iNightFontShadowColor;
	public int iNightFontShadowRadius;
	public int iNightFontShadowXOffset;
	public int iNightFontShadowYOffset;
	public int iLeftPadding;
	public int iTopPadding;
	public int iRightPadding;
	public int iBottomPadding;
	
	
	public int iTextSize;
	public int iReadInfoTextSize;
	public String iReadFont;
	public String iReadBg;
	public String iNightReadBg;
	
}
