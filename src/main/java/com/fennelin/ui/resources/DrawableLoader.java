package com.fennelin.ui.resources;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.fennelin.util.DrawableUtils;
import com.fennelin.util.StorageUtils;

import java.io.File;

public class DrawableLoader {
	public static Drawable loadDrawable(Context context, int resId, String fileName) {
		Drawable drawable = null;
		if (resId == 0) {
			drawable = DrawableUtils.loadAssetDrawable(context, fileName);
		} else {
			String path = StorageUtils.getApkDirPath(context) + resId + File.separator + fileName;
			drawable = DrawableUtils.loadFileDrawable(context, path);
			if (drawable == null) {
				drawable = DrawableUtils.loadAssetDrawable(context, fileName);
			}
		}
		return drawable;
	}
}
