/*
 * Null-tolerant checks for empty or blank strings, plus a substring helper.
 */
package app.strings;

public final class StringUtils {

	public static String substringAfterLast(String str, char ch) {
		// Null or empty input is returned unchanged. For example, "a.b.c" with '.' gives "c".
		if (!isEmpty(str)) {
			int pos = str.lastIndexOf(ch);
			if (pos < 0) {
				str = "";	// 如果匹配不到，默认返回空串
			} else {
				str = str.substring(pos + 1);
			}
		}
		return str;
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	public static boolean isBlank(String str) {
		// Null and empty strings count as blank, as does any string made only of whitespace
		// characters.
		if (isEmpty(str)) {
			return true;
		}
		for (int i = 0; i < str.length(); i++) {
			if (!Character.isWhitespace(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * True when the string holds at least one non-whitespace character.
	 */
	public static boolean hasText(String str) {
		return !isBlank(str);
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

}
