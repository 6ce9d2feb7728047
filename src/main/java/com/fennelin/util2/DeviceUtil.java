/*
 * Reads device identifiers from Android system services: the IMEI in lower case and the Wi-Fi MAC
 * address with its colons removed. When the first MAC read is empty and Wi-Fi is off,
 * getMacAddress2 turns Wi-Fi on and polls readWifiMac.
 */
package com.fennelin.util2;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class DeviceUtil {
	 public static String getImei(Context context) {
	            final TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	            try {
	                String imei = mTelephonyMgr.getDeviceId();
	                if (!TextUtils.isEmpty(imei)) {
	                    // Any exception inside the try, such as a SecurityException from
	                    // getDeviceId, falls through to the default.
	                    return imei.toLowerCase();
	                }
	            } catch (Exception e) {
	                e.printStackTrace();
	            }

	        return "000000000000000";
	    }
	 
	 public static String getMacAddress2(Context context) {
	        String macAddress = readWifiMac(context);

	        // 网卡读取失败时，尝试打开WiFi后重新读取
	        if (TextUtils.isEmpty(macAddress)) {
	            WifiManager wifiManager;
	                wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

	            //注：在没有打开WIFI的时候，打开WiFi，然后读取Mac地址，读取成功后再关闭WiFi
	            if (!wifiManager.isWifiEnabled()) {
	                wifiManager.setWifiEnabled(true);
	                int timeout = 5;     //超时时间为5s
	                // Tries once per second up to five times, blocking the calling thread for as
	                // long as five seconds; Wi-Fi is turned off again only after a successful
	                // read, so five empty reads leave it on and return "".
	                while (timeout-- > 0) {
	                    try {
	                        Thread.sleep(1000);
	                    } catch (InterruptedException e) {
	                        e.printStackTrace();
	                    }
	                    macAddress = readWifiMac(context);
	                    if (!TextUtils.isEmpty(macAddress)) {
	                        wifiManager.setWifiEnabled(false);
	                        break;
	                    }
	                }
	            }
	        }

	        return macAddress;
	    }
	 
	 private static String readWifiMac(Context context) {
	        WifiManager mWifiManager;
			mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

	        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();

	        String macAddress = wifiInfo.getMacAddress();
	        if (TextUtils.isEmpty(macAddress)) {
	            return "";
	        }

	        // Six colon-separated hex pairs become a 12-character string.
	        return macAddress.replaceAll(":", "");
	    }
}
