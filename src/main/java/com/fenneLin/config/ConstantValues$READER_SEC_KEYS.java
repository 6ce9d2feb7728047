package com.fenneLin.config;

/**
 * As in the file-manager keys, the first constant is the section name and the others are keys in
 * that section. Names with a trailing digit, such as rd_brightness2, are different keys from the
 * same name without it.
 */
public enum ConstantValues$READER_SEC_KEYS{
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
