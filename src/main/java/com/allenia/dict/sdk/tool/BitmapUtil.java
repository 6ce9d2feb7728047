package com.allenia.dict.sdk.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Decodes a definition image the dictionary app wrote; null when it can't. */
public class BitmapUtil {

	public static Bitmap decodeFile(String path) {
		try {
			return BitmapFactory.decodeFile(path);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}
}
