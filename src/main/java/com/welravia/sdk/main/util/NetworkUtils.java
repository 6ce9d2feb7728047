/*
 * Connectivity checks for Wi-Fi or any network, plus a helper that derives a local file name from
 * a URL.
 */
package com.welravia.sdk.main.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.util.UUID;

public class NetworkUtils {
	public static boolean checkWifiConnection(Context context){
		ConnectivityManager cManager =
			(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo nInfo = cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return nInfo.isConnected();
	}
	
	/**
	 * Joins the last directory name and the file part with no separator, and drops any query
	 * string. For example, x/a/b/c.mp4?t=1 gives dirName b and file c.mp4, so the result is
	 * bc.mp4. A null or empty url gives "". A url with no '/' makes substring throw
	 * StringIndexOutOfBoundsException.
	 */
	public static String getFileNameFromUrl(String url){
		String fileName;
		if(TextUtils.isEmpty(url)){
			fileName = "";
		}else{
			int tmp;
			tmp = url.lastIndexOf('?');
			String dirName = url.substring(url.substring(0,url.lastIndexOf('/')).lastIndexOf('/')+1,url.lastIndexOf('/'));
			if(tmp > 1){
				fileName = dirName + url.substring(url.lastIndexOf('/')+1,tmp);
			}else{
				fileName = dirName + url.substring(url.lastIndexOf('/')+1);
			}
			
			// When the joined name is blank, dirName plus a random UUID and .3gp is used instead.
			if((fileName==null) || "".equals(fileName.trim())){//如果获取不到文件名称 
				fileName = dirName + UUID.randomUUID() +".3gp";//默认取一个文件名 
			} 
		}
		
		return fileName;
	}
	
	public static boolean isNetworkAvailable(Context context) {      
	    // 获得网络状态管理器      
	    ConnectivityManager connectivityManager = (ConnectivityManager) context      
	            .getSystemService(Context.CONNECTIVITY_SERVICE);      
	    if (connectivityManager == null) {      
	    	return false;      
	    } else {      
	        // 建立网络数组      
	    	NetworkInfo[] net_info = connectivityManager.getAllNetworkInfo();      
	        if (net_info != null) {      
	            for (int i = 0; i < net_info.length; i++) {      
	                // 判断获得的网络状态是否是处于连接状态      
	            	if (net_info[i].getState() == NetworkInfo.State.CONNECTED) {      
	            		return true;      
	                }      
	            }      
	        }      
	    }      
	    return false;      
	}


}
