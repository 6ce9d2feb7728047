/*
 * Percent-encodes only the runs of CJK ideographs (U+4E00 to U+9FA5) in a string with URLEncoder
 * and leaves all other characters as they are; the pattern is compiled once, on first use.
 */
package com.fenneLin.http;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ChineseUrlEncoder {

	private static Pattern  chinesePattern = null;
	private static String CHINESE_PATTERN_TEXT = "[\u4e00-\u9fa5]+";
	
	public static String encodeChinese(String text, String encodeMode) {
		String encodedText = "";
		try {
			if(chinesePattern == null)
				chinesePattern = Pattern.compile(CHINESE_PATTERN_TEXT);
			Matcher matcher = chinesePattern.matcher(text);
			StringBuffer buffer = new StringBuffer();
			while(matcher.find()) {
				matcher.appendReplacement(buffer, URLEncoder.encode(matcher.group(0), encodeMode));
			}
			matcher.appendTail(buffer);
			encodedText = buffer.toString();
		}
		catch(Exception e) {
		}
		// Any exception, such as an unsupported charset name or a null text, makes the result the
		// empty string instead of a partial result.
		return encodedText;
	}
	
}
