package com.welravia.sdk.main.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.welravia.sdk.main.http.NetRequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Request signing and device facts for the portal's HTTP calls.
 */
public class Utils {

	/**
	 * True for the SDK built as a jar, which finds its layouts and strings by name (MResource) in
	 * the host's resources; this build has its own R.
	 */
	public static final boolean isSDKJar = false;

	/**
	 * The request parameters sorted by name (then value) as "name=value" pairs joined by '&',
	 * after the prefix; values URL-encoded (UTF-8) when encode is set.
	 */
	public static String paramsToStr(List<NetRequestParams> params, String prefix, boolean encode) {
		List<NetRequestParams> sorted = new ArrayList<NetRequestParams>(params);
		Collections.sort(sorted);
		StringBuilder sb = new StringBuilder(prefix == null ? "" : prefix);
		for (int i = 0; i < sorted.size(); i++) {
			NetRequestParams p = sorted.get(i);
			if (i > 0) {
				sb.append('&');
			}
			String value = p.getValue() == null ? "" : p.getValue();
			if (encode) {
				try {
					value = URLEncoder.encode(value, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					throw new IllegalStateException(e);
				}
			}
			sb.append(p.getKey()).append('=').append(value);
		}
		return sb.toString();
	}

	/**
	 * The request signature: MD5 (lower-case hex) of the sorted parameter string followed by the
	 * app's secret key.
	 */
	public static String getSig(String paramsStr) {
		String key = BaseApplicationUtils.getAppKey();
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest((paramsStr + (key == null ? "" : key)).getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The url with the parameters and the signature as its query. */
	public static String getRequestUrl(String url, String sig, List<NetRequestParams> params) {
		return url + "?" + paramsToStr(params, "", true) + "&sig=" + sig;
	}

	/** An access token is held and was issued less than a day ago. */
	public static boolean isVaildAccessToken() {
		return !TextUtils.isEmpty(BaseApplicationUtils.mAccessToekn)
				&& DateUtils.compareTime(BaseApplicationUtils.mAccesTokenTime);
	}

	/** The SIM's subscriber id, or "" when there is none or it may not be read. */
	public static String getIMSI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = tm == null ? null : tm.getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (SecurityException e) {
			return "";
		}
	}

	/** The Wi-Fi MAC address, or "" when unknown. */
	public static String getLocalMacAddress(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
			String mac = info == null ? null : info.getMacAddress();
			return mac == null ? "" : mac;
		} catch (SecurityException e) {
			return "";
		}
	}

	/** The host application's version name, or "" when unknown. */
	public static String getVersion(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
