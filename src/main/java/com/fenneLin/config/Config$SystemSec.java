package com.fenneLin.config;

/**
 * Process-wide static settings. Sorting here defaults to descending, unlike the file manager's
 * ascending default.
 */
public class Config$SystemSec {
	
	public static int iSortType = 0;
	public static boolean iSortAscend = false;// 排序方式,默认逆序
	public static int iBookshelfViewType = 1; // 书架模式
	public static String iBeginSearchPath = null;// 初始搜索目录
	public static boolean iAppFullscreen = true;// 全屏显示，默认全屏
	public static boolean iToolbarVisible = true;// 显示工具栏
	public static String iWifiSyncPath = null;// wifi同步目录
	public static int iActivityAnimStyle = 1;//界面动画样式
	public static int iActivityOpenEnterAnim = 0;//自定义样式 打开界面1/关闭界面1
	public static int iActivityOpenExitAnim = 0;//自定义样式 打开界面2/关闭界面2
	public static int iActivityCloseEnterAnim = 0;
	public static int iActivityCloseExitAnim = 0;

}
