/*
 * Keeps SDK-wide state in static fields: the application context, app id and key, access token,
 * screen size, a User-Agent string and two lazily built header maps. init must run first. It
 * stores the context, reads the screen size, and then builds the User-Agent from it. The header
 * maps copy that User-Agent when they are first built. App id and key come from the static field
 * when it is non-empty, and otherwise from GlobalInfo, which the setters also write.
 */
package com.welravia.sdk.main.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class BaseApplicationUtils {
	
	/** 客户端版本号  新增客户端必须写入版本号*/
    public static final String clientVersion = "1.0.01";
	
	public static String mAppId = null;

	public static String mSecretKey = null;

	public static Context mApplication = null;
	
	public static Map<String, String> mHttpHeaderParams = null;
	
	public static Map<String, String> mAccessTokenHttpHeaderParams = null;
	
	public static int mAccesTokenTime = 0;

	public static String mAccessToekn = null;
	
	public static String mUid = "";
	
	public static String mUserAgent;
	
	/** 渠道id */
	public static final String mChinalId = "30-141";
	
	public static int mScreenWidth = 0;
	
	public static int mScreenHeight = 0;
	
	public static Context getInstance(){
		return mApplication;
	}
	
	/**
	 * The order matters: getDisplayMetrics needs mApplication, and setUserAgent reads the screen
	 * size it sets.
	 */
	public static void init(Context application){
		mApplication = application;
		getDisplayMetrics();
		setUserAgent();
	}

	public static String getAppId(){
		return !TextUtils.isEmpty(mAppId) ?mAppId :GlobalInfo.getAppId(mApplication);
	}
	
	public static String getAppKey(){
		return !TextUtils.isEmpty(mSecretKey) ?mSecretKey: GlobalInfo.getAppKey(mApplication);
	}
	
	public static void setAppId(String appid){
		mAppId = appid;
		GlobalInfo.setAppId(mApplication,mAppId);
	}
	
	public static void setAppKey(String key){
		mSecretKey = key;
		GlobalInfo.setAppKey(mApplication,mSecretKey);
	}

	/**
	 * The map is built once, and app_id and User-Agent are copied at that moment. Later setAppId
	 * or setUserAgent calls do not show up until mHttpHeaderParams is set back to null.
	 */
	public static Map<String, String> getHttpHeaderMap(){
		if (mHttpHeaderParams == null) {
			mHttpHeaderParams = new HashMap<String, String>();
			mHttpHeaderParams.put("app_id", getAppId());
			System.out.println("sdk getHttpHeaderMap app_id ====>"+ getAppId());
			mHttpHeaderParams.put("User-Agent", mUserAgent);
			mHttpHeaderParams.put("channel_id", mChinalId);
		}
		return mHttpHeaderParams;
	}
	
	/**
	 * Cached like getHttpHeaderMap, except that access_token is rewritten from mAccessToekn on
	 * every call, so a new token appears without a rebuild. The log shows only whether a token is
	 * set.
	 */
	public static Map<String, String> getAccessTokenHttpHeaderMap(){
		if (mAccessTokenHttpHeaderParams == null) {
			mAccessTokenHttpHeaderParams = new HashMap<String, String>();
			mAccessTokenHttpHeaderParams.put("app_id", getAppId());
			System.out.println("sdk getAccessTokenHttpHeaderMap app_id ====>"+ getAppId());
			mAccessTokenHttpHeaderParams.put("User-Agent", mUserAgent);
			mAccessTokenHttpHeaderParams.put("access_token", mAccessToekn);
			mAccessTokenHttpHeaderParams.put("channel_id", mChinalId);
		} else {
			mAccessTokenHttpHeaderParams.put("access_token", mAccessToekn);
		}
		Log.i("HttpHelper", "mAccessToekn = " + (mAccessToekn != null ? "***" : null));
		return mAccessTokenHttpHeaderParams;
	}

	private static void getDisplayMetrics(){
		mScreenWidth = ScreenUtils.getScreenWidth(mApplication);
		mScreenHeight = ScreenUtils.getScreenHeight(mApplication);
	}
	
	/**
	 * 生成请求头携带的 User-Agent，包含版本、系统版本、屏幕尺寸和机型
	 */
	public static void setUserAgent(){
		// Height comes before width. For app id dm_ydx_123456789 the result is
		// CLIENT(FFCS_SDK_YDX/version;Android/release;height*width;model;). Any other id makes
		// getUA return null, and StringBuilder appends the text "null".
		StringBuilder sb = new StringBuilder();
		sb.append("CLIENT(").append(getUA(getAppId())).append("/").append(Utils.getVersion(mApplication))
		.append(";").append("Android").append("/").append(Build.VERSION.RELEASE)
		.append(";").append(mScreenHeight).append("*").append(mScreenWidth).append(";")
		.append(Build.MODEL).append(";")
		.append(")");
		mUserAgent = sb.toString();
		Log.e("FFCS_SDK", "mUA="+mUserAgent);
	}
	
	/**
	 * 获取User-Agent
	 * @param appId APP_ID 应用id
	 * @return UA
	 */
	public static String getUA(String appId) {
		// Only these two exact ids give a tag; a null, empty or other id gives null.
		if (!TextUtils.isEmpty(appId) && appId.equals("dm_ydx_123456789")) {
			return "FFCS_SDK_YDX";
		} else if (!TextUtils.isEmpty(appId) && appId.equals("dm_gw_123456789")){
			return "FFCS_SDK_GW";
		} else {
			return null;
		}
	}
}
