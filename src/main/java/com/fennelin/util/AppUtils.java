package com.fennelin.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;

import java.text.DecimalFormat;
import java.util.List;

public class AppUtils {

	public static int parseHexColor(String source) throws IllegalArgumentException {
		if (source.startsWith("#") && source.length() == 7) {
			Integer r = Integer.parseInt(source.substring(1, 3), 16);
			Integer g = Integer.parseInt(source.substring(3, 5), 16);
			Integer b = Integer.parseInt(source.substring(5, 7), 16);
			if (r != null && g != null && b != null) {
				return Color.rgb(r, g, b);
			} else {
				throw new IllegalArgumentException("RGB Argument Illegal!");
			}
		} else {
			throw new IllegalArgumentException("RGB Argument Illegal!");
		}
	}

	public static String formatSpeed(float bytesPerSec) {
		String s = "";
		DecimalFormat sf = new DecimalFormat("#0.00");
		if (bytesPerSec > 1024 * 1024 * 1) {
			s = sf.format(bytesPerSec / 1024 / 1024) + "M/S";
		} else if (bytesPerSec > 1024) {
			s = sf.format(bytesPerSec / 1024) + "K/S";
		} else if (bytesPerSec > 0) {
			s = sf.format(bytesPerSec) + "B/S";
		}
		return s;
	}

	public static String formatSize(long bytes) {
		String s = "";
		DecimalFormat sf = new DecimalFormat("#0.00");
		if (bytes / (1024 * 1024) > 0) {
			s = sf.format(bytes / (float) 1024 / 1024) + "M";
		} else if (bytes / 1024 > 0) {
			s = (bytes / 1024) + "K";
		} else {
			s = bytes + "B";
		}
		return s;
	}

	@SuppressLint("SdCardPath")
	public static void chmodAndInstall(Context context, String apkName) {
		final String so = "chmod 755 " + apkName;
		ApkInstallTask task = new ApkInstallTask(so, apkName, context);
		task.start();
	}

	public static boolean isLessThan(int currentVersionCode, String versionCodeString) {
		boolean isLessThan = false;
		try {
			int versionCode = Integer.parseInt(versionCodeString);
			if (currentVersionCode < versionCode) {
				isLessThan = true;
			}
		} catch (Exception e) {
		}
		return isLessThan;
	}

	@SuppressWarnings("deprecation")
	public static boolean isAppInForeground(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
		List<RunningTaskInfo> tasks = activityManager.getRunningTasks(2147483647);
		if ((tasks != null) && (!tasks.isEmpty())
				&& tasks.get(0).topActivity.getPackageName().equals(context.getPackageName())) {
			return true;
		}
		return false;
	}

	@SuppressWarnings("deprecation")
	public static boolean isTopActivityIn(Context context, String[] activityName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> runningList = am.getRunningTasks(Integer.MAX_VALUE);
		if (!runningList.isEmpty()) {
			String topActivityClassName = runningList.get(0).topActivity.getClassName();
			for (String string : activityName) {
				if (string.equals(topActivityClassName)) {
					return true;
				}
			}
		}
		return false;
	}

	public static String formatDuration(long duration) {
		String text;
		if (duration > 60 * 60) {
			text = String.valueOf((int) (duration / (60 * 60))) + "小时";
		} else if (duration > 60) {
			text = String.valueOf((int) (duration / 60)) + "分钟";
		} else if (duration > 0) {
			text = String.valueOf((int) duration) + "秒";
		} else {
			text = "0秒";
		}
		return text;
	}

	public static void launchApp(Context context, String pkgName) throws Exception {
		PackageManager manager = context.getPackageManager();
		Intent launchIntent = manager.getLaunchIntentForPackage(pkgName);
		launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(launchIntent);
	}
}
