package com.allenia.dict.sdk.tool;

import android.content.Context;

import java.util.List;

/** String, character and size helpers of the SDK. */
public class CommonUtil {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}

	public static boolean isEmptyList(List<?> list) {
		return isEmpty(list);
	}

	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static int dpToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** ASCII or full-width Latin letter. */
	public static boolean isLetter(char c) {
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
				|| (c >= '\uFF21' && c <= '\uFF3A') || (c >= '\uFF41' && c <= '\uFF5A');
	}

	/** ASCII or full-width digit. */
	public static boolean isDigit(char c) {
		return (c >= '0' && c <= '9') || (c >= '\uFF10' && c <= '\uFF19');
	}

	/**
	 * 0 for a Chinese character, 1 for a Chinese punctuation mark, -1 for anything else.
	 */
	public static int getCharType(char c) {
		Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
		if (block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS) {
			return 0;
		}
		if (block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| block == Character.UnicodeBlock.GENERAL_PUNCTUATION
				|| (block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
						&& !isLetter(c) && !isDigit(c))) {
			return 1;
		}
		return -1;
	}

	/** The search key as looked up: trimmed, inner runs of white space made one space. */
	public static String normalizeKey(String key) {
		if (key == null) {
			return null;
		}
		return key.trim().replaceAll("\\s+", " ");
	}
}
