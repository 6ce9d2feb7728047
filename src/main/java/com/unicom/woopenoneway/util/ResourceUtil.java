package com.unicom.woopenoneway.util;

import android.content.Context;

/** Looks the SDK's resources up by name (they ship in the host app's res), and words server result codes. */
public final class ResourceUtil {

	public static int getIdentifier(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getId(Context context, String name, String type) {
		return getIdentifier(context, name, type);
	}

	public static int getResId(Context context, String name, String type) {
		return getIdentifier(context, name, type);
	}

	public static int getResourceId(Context context, String name, String type) {
		return getIdentifier(context, name, type);
	}

	/** Text for a result code of the payment server (the callers show the code beside it). */
	public static String getErrorMessage(String code) {
		return "0001".equals(code) ? "网络异常" : "交易未完成";
	}
}
