/*
 * Lists the states of a download or install task. Each state carries a numeric code, status text,
 * a button label, a button image file name and whether its button can be clicked. getEnum turns a
 * stored code back into a state and falls back to UNKOWN for any code it does not know.
 */
package com.fennelin.apps;

/**
 * 任务状态
 * 
 * 
 */
public enum AppState
{
	/**默认状态*/
	DISPLAY( 0, "可下载", "下载", "btn_download.png", true ),
	/** 被暂停 */
	PAUSE( 1, "暂停中", "继续", "btn_continue.png", true ),
	/** 下载中 */
	DOWNLOADING( 2, "下载中", "暂停", "btn_pause.png", true ),
	/** 失败 */
	FAILED( 3, "失败", "重试", "btn_download.png", true ),
	/** 下载完成 */
	COMPLETED( 4, "下载成功", "安装", "btn_install.png", true ), /** 安装完成 */
	/**
	 * INSTALLED, WAITTING and UNKOWN are the only states whose clickable flag is false.
	 */
	INSTALLED( 5, "已安装", "已安装", "btn_installed.png", false ),
	/** 可更新 */
	UPDATEABLE( 6, "可更新", "更新", "btn_update.png", true ),
	/** 等待中 */
	WAITTING( 7, "等待中", "等待中", "btn_download.png" ,false),
	/**
     * 未知错误
     * 
     * 
     */
	UNKOWN( -1, "错误", "错误", "", false );
    
	/**
	 * The codes 0 to 7 plus -1 are all different, so getEnum matches at most one state.
	 */
	public int		code;
	/**
	 * 任务状态文字描述
	 */
	public String	stateName;
	/**
	 * 任务动作的文字描述
	 */
	public String	stateLable;
	/**
	 * 任务动作的图片
	 */
	public String	drawbleRes;
	/**
	 * 是否可点击
	 */
	public boolean	clickable;
    
	AppState( int code, String stateName, String stateLable, String drawbleRes, boolean clickable )
	{
		this.code = code;
		this.stateName = stateName;
		this.stateLable = stateLable;
		this.drawbleRes = drawbleRes;
		this.clickable = clickable;
	}
    
	/**
	 * Linear search over values(). For example, 4 returns COMPLETED and 9 returns UNKOWN.
	 */
	public static AppState getEnum( int code )
	{
		for ( AppState s : values() )
		{
			if ( s.code == code )
			{
				return s;
			}
		}
		return UNKOWN;
	}
    
	@Override
	public final String toString()
	{
		// The parts are joined with no separator, so code 4 gives "CODE:4action:" followed
		// directly by that state's label.
		return "CODE:" + code + "action:" + stateLable;
	}
}
