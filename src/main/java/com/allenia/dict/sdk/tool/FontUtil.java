package com.allenia.dict.sdk.tool;

import android.content.Context;
import android.graphics.Typeface;

/** The phonetic font from the host's assets (allenia_sdk_res/allenia_phonetic.ttf); null if absent. */
public class FontUtil {

	public static Typeface getTypeface(Context context) {
		try {
			return Typeface.createFromAsset(context.getAssets(),
					"allenia_sdk_res/allenia_phonetic.ttf");
		} catch (Exception e) {
			return null;
		}
	}
}
