package com.unicom.woopenoneway.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/** SIM and network facts the payment flow checks. */
public final class DeviceInfo {

	private static TelephonyManager phone(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	private static String orEmpty(String value) {
		return value == null ? "" : value;
	}

	public static String getImsi(Context context) {
		try {
			return orEmpty(phone(context).getSubscriberId());
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String getSimInfo(Context context) {
		try {
			return orEmpty(phone(context).getSimSerialNumber());
		} catch (SecurityException e) {
			return "";
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
