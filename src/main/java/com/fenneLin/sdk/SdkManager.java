/*
 * Creates one SDKUtil from the application instance on the first getSdk call and initialises it
 * with an app id and secret. Later calls return that same object without initialising again.
 */
package com.fenneLin.sdk;

import com.welravia.sdk.main.SDKUtil;
import com.fenneLin.application.MyApplication;

public final class SdkManager 
{
	public SDKUtil sdk;
	
	private SdkManager()
	{
		sdk = SDKUtil.getInstance(MyApplication.getInstance());
		sdk.init("YOUR_APP_ID", "YOUR_APP_SECRET");										
	}
	
	private static SdkManager instance = null;
	public static SDKUtil getSdk()
	{
		if (instance == null)
			instance = new SdkManager();
		return instance.sdk;
	}
}
