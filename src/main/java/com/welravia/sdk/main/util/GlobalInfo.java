package com.welravia.sdk.main.util;

import android.content.Context;

/**
 * Preference-backed storage of the app id, key and uid. Getters return null when nothing has been
 * stored.
 */
public class GlobalInfo {
	
	/**
	 * These strings are the preference keys. Changing one leaves previously stored values
	 * unreadable under the new key.
	 */
	public final static String APP_ID = "app_id";
	public final static String APP_KEY = "app_key";
	public final static String UID = "uid";
	
	/**
	 * 
	 * @param context 应用Context
	 * @return 应用标识
	 */
	public static String getAppId(Context context){
		return SharedPreferenceUtils.getString(context, APP_ID, null);
	}
	/**
	 * 
	 * @param context 应用Context
	 * @return 应用标识密钥
	 */
	public static String getAppKey(Context context){
		return  SharedPreferenceUtils.getString(context, APP_KEY, null);
	}
	
	/**
	 * 设置应用标识
	 * @param context 应用Context
	 * @param appId 应用标识
	 */
	public static void setAppId(Context context,String appId){
		SharedPreferenceUtils.setStringValue(context, APP_ID, appId);
	}
	/**
	 * 设置应用标识密钥
	 * @param context 应用Context
	 * @param appKey 应用标识密钥
	 */
	public static void setAppKey(Context context,String appKey){
		SharedPreferenceUtils.setStringValue(context, APP_KEY, appKey);
	}
	
	public static void setUid(Context context,String uid){
		SharedPreferenceUtils.setStringValue(context, UID, uid);
	}
	
	public static String getUid(Context context){
		return SharedPreferenceUtils.getString(context, UID, null);
	}
}
