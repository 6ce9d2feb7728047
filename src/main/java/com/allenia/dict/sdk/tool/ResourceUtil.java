package com.allenia.dict.sdk.tool;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** Looks the SDK's resources up by name in the host app, which carries them. */
public class ResourceUtil {

	/** 0 when the host app has no such resource. */
	public static int getResourceId(Context context, String type, String name) {
		if (context == null || CommonUtil.isEmpty(type) || CommonUtil.isEmpty(name)) {
			return 0;
		}
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getResId(Context context, String type, String name) {
		return getResourceId(context, type, name);
	}

	/** Null when the host app has no such drawable. */
	public static Drawable getResourceDrawable(Context context, String type, String name) {
		int id = getResourceId(context, type, name);
		if (id <= 0) {
			return null;
		}
		try {
			return context.getResources().getDrawable(id);
		} catch (Exception e) {
			return null;
		}
	}

	public static Drawable getDrawable(Context context, String type, String name) {
		return getResourceDrawable(context, type, name);
	}
}
