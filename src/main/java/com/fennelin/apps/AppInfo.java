/*
 * Serializable record of one app's package, version, download and install state, shared by the
 * download and installed-app code. Two records are equal when they have the same non-null
 * packageName and the same localVersionCode. InstalledAppManager relies on this equality when it
 * calls List.remove.
 */
package com.fennelin.apps;

import java.io.Serializable;

/**下载任务信息
 */
public class AppInfo implements Serializable
{

	/**
	 * Fixed so that serialized records stay readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 782347823478467L;
	public int appId;
    public String packageName;
    public long appSize; // 包大小
    public long remainTime;// 剩余下载时间
    public long completedCount;
    public String name;
    public String downloadUrl;
    public long awardCount;
    public String iconUrl;
    
    public float speed;
    public int localVersionCode;
    public AppState state;
    public String filePath;
    public int percentage;// 下载进度
    public String localVersion;
    public String serverAppVersion;
    public String detail;
    public int errorCode;
    /**
     * 
     * 是否需要打开
     * 
     * */
    public int isOpen;

    public AppInfo()
    {
        // Every new record starts in DISPLAY at 0 percent.
        state = AppState.DISPLAY;
        percentage = 0;
    }

    @Override
    public boolean equals( Object obj )
    {
        if ( obj != null && ( obj instanceof AppInfo ) )
        {
            AppInfo another = ( AppInfo ) obj;
            // A record with a null packageName is never equal to anything, not even to itself.
            if ( packageName != null && packageName.equals( another.packageName ) && localVersionCode == another.localVersionCode )
                return true;
        }
        return false;
    }

    public String makeFileName()
    {
        // For example, "com.example.app" gives "com.example.app.apk". A null packageName gives
        // "null.apk", because StringBuilder appends null as the text "null".
        return ( new StringBuilder() ).append( packageName ).append( ".apk" ).toString();
    }
}
