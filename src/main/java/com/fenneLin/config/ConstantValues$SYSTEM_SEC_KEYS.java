package com.fenneLin.config;

/**
 * systemSec leads as the section name, placed like filemanSec and readerSec.
 */
public enum ConstantValues$SYSTEM_SEC_KEYS{
	 systemSec,
	 syspref_booksorttype,//排列方式
	 syspref_bookshelfviewtype,//书架显示样式
	 syspref_beginsearchpath,//同步目录
	 syspref_appfullscreen,//全屏
	 syspref_toolbarvisible,//工具栏是否显示
	 syspref_bookascend,//书架升降序
	 syspref_wifisyncpath,
	 syspref_activityanimstyle
 }
