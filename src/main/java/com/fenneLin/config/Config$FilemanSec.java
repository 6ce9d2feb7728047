package com.fenneLin.config;

/**
 * Process-wide static settings shared by every reader. The initial values here hold until
 * something assigns new ones.
 */
public class Config$FilemanSec {
	public static String sLastDir = null;
	public static String iUserInitDir = null;
	public static int iFileFolderOrderType = 0;
	public static int iSortType = 0;
	public static boolean iSortAscend = true;// 排序方式,默认升序
	public static boolean iToolbarVisible = true;// 显示工具栏
	public static int iViewType = 0;
	public static boolean iHaveRoot = false; // 不能进入根目录
	public static boolean iHideFilesVisible = false;// 不显示隐藏文件
	public static boolean iLockStartDirectory = false;// 锁定初始目录
	public static int iBackAction = 2;// 后退时行为
	public static int iSysBackupType = 2;// 备份区域
	public static int iShakeFuncType = 2;// 摇一摇功能
	public static int iShakeFuncSens = 86;// 摇一摇灵敏度
}
