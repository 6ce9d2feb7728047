/*
 * Gathers the app's shared constants in one interface: error codes, intent, preference and config
 * key strings, user-facing messages, reading thresholds, file-format and mode numbers, default
 * colors, system UI flag bits, and nested enums of settings keys grouped by section. Because they
 * sit in an interface, every field is implicitly public, static and final, and every nested enum
 * is implicitly static, so nothing here changes at runtime. Most numbered groups run contiguously
 * from zero, and several end with an End value one past their last member.
 */
package com.fenneLin.config;

public interface ConstantValues {
	
	 public static final String KDEBUGTITLE = "<iBook_debug>";
	 /**
	  * Interface fields are implicitly final, so this flag is a constant false that no code can
	  * reassign, even without the final modifier.
	  */
	 public static boolean KUseTestServer = false;
	 public static final String KBaseUrl = "http://api.reader-app.example";
	 
	 //错误码
	 public static final int KErrCodeCancel = -999;
	 /**
	  * The codes below count down from this base: general is -1001, syntax -1002 and not found
	  * -1003. Cancel, at -999, sits just above the base, and KErrNone is 0.
	  */
	 public static final int KErrCodeBase = -1000;
	 public static final int KErrCodeGeneral = KErrCodeBase - 1;
	 public static final int KErrCodeSyntax = KErrCodeBase - 2;
	 public static final int KErrCodeNotFound = KErrCodeBase - 3;
	 public static final int KErrNone = 0;
	 
	 public static final String DEFAULT_INTENT_KEY = "default_intent_key";
	 public static final String DEFAULT_INTENT_KEY2 = "default_intent_key2";
	 public static final String DEFAULT_INTENT_KEY3 = "default_intent_key3";
	 public static final String DEFAULT_INTENT_KEY4 = "default_intent_key4";
	 public static final String KParamKey_BookInfo = "bookinfo";
	 
	 public static final String KPrefKey_UserPinCode = "syspref_pincode";
	 public static final String KPrefKey_Usertoken = "syspref_usertoken_v4";
	 public static final String KConfig_Key_SplashPath = "splash_path";
	 public static final String KConfig_Key_SplashTime = "splashtime";
	 public static final String KConfig_TransferSearchKey = "transfersearchkey";
	 public static final String KRemote_GetDataFail = "获取数据失败，请重试";
	 public static final String KRemote_NoMoreData = "~没有更多数据~";
	 
	 public static final int KMinBookFileSize = 50;//字节
	 /**
	  * 8*1024 is 8192 bytes, half of KUmdSectionCharSize (0x4000 = 16384).
	  */
	 public static final int KDefaultReadSize = 8*1024;//default nbytes for read
	 public static final String KTxtContentsKey = "contents";//txt生成内部目录
	 public static final int KMinCharSize = 800;
	 /**
	  * The two switch points mirror each other: 95 is 5 short of 100 and 5 is 5 above 0, so the
	  * margins at both ends are equal.
	  */
	 public static final int KNextFileSecPercent = 95;//下份文件章节切换点
	 public static final int KPrevFileSecPercent = 5;//上份文件章节切换点
	 public static final int KReadVersion = 2;//读取算法版本号
	 
	 //书架名称与文件格式
	 public static final String LOCAL_SHELFT_NAME_NEW = "本地书架";
	 public static final String LOCAL_SHELFT_NAME_OLD = "最近阅读";
	 public static final String WEB_SHELFT_NAME_NEW = "网络书架";
	 public static final String WEB_SHELFT_NAME_OLD = "精品原创";
	 public static final String DM189_SHELFT_NAME = "最爱动漫";
	 /**
	  * Negative values -1 to -3 and non-negative values 0 to 6 give ten distinct codes; the
	  * comment on Books.C_FILETYPE lists only -1, -2 and 0 to 3.
	  */
	 public static final int FILE_FORMAT_FakeBook = -1;
	 public static final int FILE_FORMAT_ImportBook = -2;
	 public static final int FILE_FORMAT_Dm189Book = -3;
	 public static final int FILE_FORMAT_UMDT = 0;
	 public static final int FILE_FORMAT_UMDC = 1;
	 public static final int FILE_FORMAT_TXT = 2;
	 public static final int FILE_FORMAT_EPUB = 3;
	 public static final int FILE_FORMAT_IBE = 4;//不带目录压缩
	 public static final int FILE_FORMAT_IBE_C = 5;//带目录压缩
	 public static final int FILE_FORMAT_DM189 = 6;
	 public static final String BOOKSHELF_HISTORY = "历史阅读";
	 
	 //自适应多种屏幕需要用到的倍率
	 public static final int DENSITY_XXXHIGH=640;
	 public static final int DENSITY_XXHIGH=480;
	 public static final int DENSITY_XHIGH=320;
	 public static final int DENSITY_TV=213;
	 public static final String KConfig_Key_GestureUseTip = "first_gesture_tip_v2";
	 public static final String KConfig_Key_ReadGestureTip = "read_gesture_tip_v3";
	 
	
	 //配置页面
	 public static final String START_TIME_DEFAULT = "08:00";
	 public static final String END_TIME_DEFAULT = "21:00";
	 public static final String KConfig_Key_SaveTraffic = "savetraffic";
	 public static final String START_TIME_KEY = "syspref_autoswitchstarttime";
	 public static final String END_TIME_KEY = "syspref_autoswitchendtime";
	 public static final String SWITCH_DAY_KEY = "syspref_autoswitchdayskin";
	 public static final String SWITCH_NIGHT_KEY = "syspref_autoswitchnightskin";
	 
	 /**
	  * Even without public, this is public, static and final, like every interface field.
	  */
	 static final int KReserveVisibleWidht = 4;
	 /**
	  * Read as 0xAARRGGBB, the alpha byte 0x99 is 153 of 255, about 60% opaque, unlike the fully
	  * opaque 0xff colors below.
	  */
	 public static final int KHeadEmphasisBgColor = 0x99748538;
	 public static final String KUmdCartoonFile = "umdcartoon.jpg";
	 public static final int KUmdSectionCharSize = 0x4000;
	 
	 /**
	  * Hex literals from 0x80000000 upward do not fit a positive int, so 0xffd66921 and the other
	  * 0xff colors are negative int values. Compare them as bit patterns, not by sign.
	  */
	 public static final int KGridItemColorSelected = 0xffd66921;
	 
	 public static 	 final int KOnline_NONE = 0;
	 public static 	 final int KOnline_CMCC = 1;
	 public static 	 final int KOnline_CNET = 2;
	 public static 	 final int KOnline_OPEN = 3;
	 
	 /**
	  * Modes run from 0 to 2, and KReadmodeEnd, at 3, is one past the last, so it equals the
	  * number of modes.
	  */
	 public static final int KReadmodeFlipPage = 0;
	 public static final int KReadmodeSmoothScroll = 1;
	 public static final int KReadmodeClickPage = 2;
	 public static final int KReadmodeEnd = 3;
	 
	 /**
	  * Starting at 3 keeps these apart from KReadinfoBookName, KReadinfoChapterName and
	  * KReadinfoBattery (0 to 2) below; together the six values cover 0 to 5.
	  */
	 public static final int KReadInfoTime = 3;
	 public static final int KReadInfoPercent = 4;
	 public static final int KReadInfoNone = 5;
	 
	 public static final int KGesturePushH = 0;
	 public static final int KGestureFlipBook = 1;
	 public static final int KGestureSlideH = 2;
	 public static final int KGestureStop = 3;
	 public static final int KGestureEnd = 4;
	 
	 public static final int KReadinfoBookName = 0;
	 public static final int KReadinfoChapterName = 1;
	 public static final int KReadinfoBattery = 2;
	 

	 public static final int KTextPressColor=0xffffffff;
	 public static final int KTextPressColorNight=0xffd4ca94;
	 //初始化参数
	 public static final int KDefBtnTextColor=0xffffffff;
	 public static final int KDefTagTextColor=0xffffffff;
	 /**
	  * Dialog text keeps 0xff4c4c4c in both the day and night sets, while the button, tag,
	  * dialog-button and bold colors differ between them.
	  */
	 public static final int KDefDlgTextColor=0xff4c4c4c;
	 public static final int KDefBtnTextColorNight=0xffc4c4c4;
	 public static final int KDefTagTextColorNight=0xff9b9b9b;
	 public static final int KDefDlgTextColorNight=0xff4c4c4c;
	 public static final int KDefDlgBtnTextColor=0xff000000;
	 public static final int KDefDlgBoldTextColor=0xff000000;
	 public static final int KDefDlgBtnTextColorNight=0xff4c4c4c;
	 public static final int KDefDlgBoldTextColorNight=0xff6c6c6c;
	 
	 /**
	  * Page animations run from 0 to 5, with KPageAninOff at 5 and KPageAninEnd, at 6, one past
	  * the last.
	  */
	 public static final int KPageAninRollHori = 0;
	 public static final int KPageAninAngle = 1;
	 public static final int KPageAninTranslation = 2;
	 public static final int KPageAninFadeIn = 3;
	 public static final int KPageAninRoll = 4;
	 public static final int KPageAninOff = 5;
	 public static final int KPageAninEnd = 6;
	 
	 //系统界面可见性标志
	 public static final int SYSTEM_UI_FLAG_HIDE_NAVIGATION = 2;
	 public static final int SYSTEM_UI_FLAG_FULLSCREEN = 4;
	 public static final int SYSTEM_UI_FLAG_LAYOUT_STABLE = 256;
	 public static final int SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION = 512;
	 public static final int SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN = 1024;
	 public static final int SYSTEM_UI_FLAG_IMMERSIVE_STICKY = 4096;
	 

	/**
	 * Nested enums in an interface are implicitly public and static. name() returns each
	 * constant's spelling, and ordinal() follows declaration order, so inserting a constant shifts
	 * the ordinal of every later one.
	 */
	public enum FILEMAN_SEC_KEYS{
	 filemanSec,//配置节名称
	 fm_lastdir,
	 fm_userinitdir,
	 fm_viewtype,
	 fm_backaction3,
	 fm_sysbackuptype,
	 fm_shakefunctype,
	 fm_shakefuncsens,
	 fm_filefolderordertype,
	 fm_sorttype,
	 fm_sortascend,
	 fm_toolbarvisible,
	 fm_hidefilesvisible,
	 fm_lockstart,
	 fm_lastfocusIndex
 }

	/**
	 * Unlike FILEMAN_SEC_KEYS, READER_SEC_KEYS and SYSTEM_SEC_KEYS, this enum and
	 * STATIC_READER_SEC_KEYS have no leading section-name constant, so their first constant is
	 * already a key.
	 */
	public enum STATIC_FILEMAN_SEC_KEYS{
		 filepref_showonlysdcardfile,
		 filepref_showhidefile
 }

	/**
	 * readerSec takes ordinal 0, so the settings keys occupy ordinals 1 onward.
	 */
	public enum READER_SEC_KEYS{
	 readerSec,//配置节名称
	 rd_version,
	 rd_nightmode,
	 rd_fontunderline,//下划线
	 rd_fontitalic,//斜体
	 rd_fontantialias,//字体抗锯齿
	 rd_fontshadow,//阴影
	 rd_fontshadowxoffset,
	 rd_fontshadowyoffset,
	 rd_fontshadowradius,
	 rd_fontbold,//字体加粗
	 rd_fontheight,//字体大小
	 rd_readinfofontheight,//阅读信息字体大小
	 rd_lineheight,//行距
	 rd_paraspacerate,//段距
	 rd_chardistance,//字距
	 rd_pagetopmargin,//上边距
	 rd_pagebottommargin,//下边距
	 rd_pageanim,//翻页效果
	 rd_pagegesture,//翻页手势
	 rd_fontshadowcolor,//阴影色
	 rd_textcolor,//正常文字颜色
	 rd_bgcolor,//阅读背景色
	 rd_nighttextcolor,//夜晚文字色
	 rd_nightbgcolor,//夜晚背景色
	 rd_brightness2,//屏幕亮度
	 rd_autobrightness,//自动亮度
	 rd_ttsidlequit,
	 rd_ttsidlequitalways,
	 rd_ttsidleexitmode,
	 rd_ttsidleexittype,
	 rd_ttsidleexittime,
	 rd_ttsautostop,
	 rd_ttsautoresume,
	 rd_ttsfloatbtnhide,//关闭TTS小圆点
	 rd_defaultremarkcolor,//默认划线颜色
	 rd_ttsfilterenable,
	 rd_ttsfilterchars,
	 rd_ttsspeakrate,
	 rd_xunfeittsspeakrate,
	 rd_ttsfloatbtnpos,
	 rd_nightbrightness2,//夜间屏幕亮度
	 rd_fontscalex,
	 rd_horizontalmargin,//左右对边距
	 rd_useimgbg,//背景图片与背景色
	 rd_fullscreen,//阅读全屏
	 rd_singlelinetoolbar,//工具栏是否单排多排
	 rd_readbgimg,//背景路径
	 rd_nightuseimgbg,//夜间模式使用背景
	 rd_nightreadbgimg,//夜间模式使用路径
	 rd_fontname,
	 rd_themestyletype
}

	public enum STATIC_READER_SEC_KEYS{
	 srdpref_reserveline,
	 srdpref_charpternewbegin,
	 srdpref_prginded,
	 srdpref_removeerrbreak_v2,
	 srdpref_onelinebreak,
	 srdpref_infobarclickable,
	 srdpref_pageanimon,
	 srdpref_filterspline,
	 srdpref_topreadinfo,
	 srdpref_bottomreadinfo,
	 srdpref_keepscreenon,
	 srdpref_directtoread,
	 srdpref_keyboardlighton,
	 srdpref_gravity,
	 srdpref_layoutorientation,
	 srdpref_layoutrotation,
	 srdpref_edgeregionwidth_2,
	 srdpref_respfirststep,
	 srdpref_lastbookshelfindex,
	 srdpref_resttime,
	 srdpref_layoutpanelastindex,
	 srdpref_autoreaddelay,
	 srdpref_autoreadtype,
	 srdpref_idleexitmode2,
	 srdpref_readmode2,
	 srdpref_gesturetype,
	 srdpref_pageedgeon,
	 srdpref_movepageaction,
	 srdpref_volumepageaction,
	 srdpref_deftts,
	 srdpref_booknamestyle,
	 srdpref_booknamescope,
	 srdpref_bookpercentstyle,
	 srdpref_bookdefaultcoverstyle,
	 srdpref_pageanimtime,
	 srdpref_readinfoconfig
 }

	public enum SYSTEM_SEC_KEYS{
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
}
