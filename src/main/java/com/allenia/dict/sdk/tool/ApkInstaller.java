package com.allenia.dict.sdk.tool;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import java.io.File;

/** Checks the dictionary app's installed version and hands a downloaded APK to the installer. */
public class ApkInstaller {

	/**
	 * True when pkg is installed with a versionName of at least minVersion, compared part by part
	 * as numbers ("5.10.0" is above "5.3.0").
	 */
	public static boolean isInstalled(Context context, String pkg, String minVersion) {
		if (context == null || CommonUtil.isEmpty(pkg)) {
			return false;
		}
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(pkg, 0);
			if (info == null) {
				return false;
			}
			return CommonUtil.isEmpty(minVersion)
					|| compareVersions(info.versionName, minVersion) >= 0;
		} catch (Exception e) {
			return false;
		}
	}

	private static int compareVersions(String a, String b) {
		if (a == null) {
			return -1;
		}
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int x = i < pa.length ? leadingNumber(pa[i]) : 0;
			int y = i < pb.length ? leadingNumber(pb[i]) : 0;
			if (x != y) {
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}

	private static int leadingNumber(String s) {
		int n = 0;
		for (int i = 0; i < s.length() && Character.isDigit(s.charAt(i)); i++) {
			n = n * 10 + (s.charAt(i) - '0');
		}
		return n;
	}

	/** Opens the system installer for the APK at filePath; a missing file does nothing. */
	public static void installApk(Context context, String filePath) {
		if (context == null || CommonUtil.isEmpty(filePath)) {
			return;
		}
		File file = new File(filePath);
		if (!file.exists()) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	public static void install(Context context, String filePath) {
		installApk(context, filePath);
	}
}
