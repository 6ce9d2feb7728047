package com.fenneLin.config;

import java.util.List;

/**
 * Static reader settings shared across the process. Unset fields start at false, 0 or null, so
 * iCurrThemeStyle and iThemeStyleItems stay null until assigned.
 */
public class Config$ReaderSec {
	public static boolean iTopReadInfo;// 上方阅读信息
	public static boolean iBottomReadInfo;// 下方阅读信息
	/**
	 * Built at class load, so this is never null before first use.
	 */
	public static Config$ReadInfoConfig iReadInfoConfig = Config$ReadInfoConfig.DefaultReadInfoSetting();
	public static int iReadInfoFontHeight;// 阅读信息字体高度
	public static int iReadRestTime;// 阅读休息时间
	public static boolean iInfobarClickable;// 信息栏可点击
	public static int iVolumePageAction;// 音量键翻页行为
	public static int iMovePageAction;// 方向键翻页行为
	public static boolean iBooknameScope;// 书籍名称范围
	public static int iBookPercentStyle; // 书籍进度样式
	public static int iVersion;// 版本
	public static int iLayoutRotation;// 布局排列方式
	public static int iLayoutOrientation;// 布局方向
	public static int iLayoutPaneLastIndex;// 布局宫格末尾序号
	public static int iLastBookshelfIndex;
	public static int iReadMode;
	public static int iFontHeight;//字体高度
	public static int iFontScaleX;//字体缩放
	public static String iFontName;//字体名称
	public static boolean iFontBold;//字体加粗
	public static boolean iFontItalic;//字体斜体
	public static int iFontunderline;//下划线
	public static int iLineSpace;//行间距
	public static int iCharDistance;//字距
	public static boolean iCharpterNewBegin;//章节分页
	public static int iPageAnimType;
	public static int iAnimTime;//翻页动画时间
	public static boolean iFilterSpLine;//过滤空行
	public static boolean iNightmode;//夜间模式
	public static boolean iKeepScreenOn;
	public static boolean iFullScreen;
	public static boolean iReserveLine;
	public static boolean iFontAntiAlias;
	public static int iBgColor;//背景颜色
	public static String iReadBgImgPath;//督饰图片
	public static boolean iUseImgBg;//使用图片
	public static int iTextColor;//文字颜色
	public static boolean iNightUseImgBg;//夜间使用图片
	public static int iNightBgColor;//夜间背景颜色
	public static String iNightReadBgImgPath;//夜间督饰图片
	public static int iNightTextColor;//夜间文字颜色
	public static int iNightBrightness;//夜间亮度
	public static boolean iAutoBrightness;//自动亮度
	public static int iBrightness;//手动亮度 
	public static boolean iDirectToRead;//自动跳转阅读界面
	public static boolean iFontShadow;//字体阴影
	public static int iFontShadowColor;//字体阴影颜色
	public static int iFontShadowXOffset;//字体阴影X偏移
	public static int iFontShadowYOffset;//字体阴影Y偏移
	public static int iFontShadowRadius;//字体阴影半径
	public static boolean iPrgInded;//自动段首缩进
	public static int iParaSpaceRate;//段间距比率
	public static int iHorizontalMargin;//水平边距
	public static int iPageTopMargin;
	public static int iPageBottomMargin;
	public static boolean iPageEdgeOn;//显示边框
	public static int iIdleExitMode;//闲置退出方式
	public static boolean iGravity;
	public static int iTtsIdleExitType;//TTS闲置退出方式
	public static String iTtsIdleExitTime;//TTS闲置退出时间
	/**
	 * One shared array holding three entries; changing an element changes it for every reader.
	 */
	public static int[] iAutoReadDelay = new int[] { 30, 10, 10 };//自动阅读延时间隔
	public static int iAutoReadType;//自动阅读类型
	public static int iThemeStyleType;
	public static Config$ThemeStyleItem iCurrThemeStyle;
	public static List<Config$ThemeStyleItem> iThemeStyleItems;
	public static int iBookDefaultCoverStyle;
	public static int iBooknameStyle;
	public static int iGestureType;
	public static int iDefaultRemarkColor;
	
	public static boolean iKeyboardLightOff;
	
	public static float iTtsSpeakRate;//TTS语速
	public static int iXunfeiTtsSpeakRate;//讯飞语速
	public static boolean iTtsAutoStopWhenUnplug;//拔出耳机自动停止
	public static boolean iTtsAutoResumeWhenHangup;//挂断电话后自动恢复
	public static String iTtsFloatBtnPos;//TTS悬浮按钮位置
	public static boolean iTtsFloatBtnHide;
	public static int iDefTts;//默认TTS
	public static boolean iTtsIdleQuit;
	public static boolean iTtsIdleQuitAlways;
	public static int iTtsIdleExitMode;
	public static boolean iTtsFilterEnable;
	public static String iTtsFilterChars;
}
