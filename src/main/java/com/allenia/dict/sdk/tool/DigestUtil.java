package com.allenia.dict.sdk.tool;

import java.security.MessageDigest;

/** MD5 of a string's UTF-8 bytes as 32 hex digits; null when the input is null. */
public class DigestUtil {

	public static String md5(String text) {
		if (text == null) {
			return null;
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			return FileHelper.toHex(md.digest(text.getBytes("UTF-8")));
		} catch (Exception e) {
			LogUtil.error("DigestUtil", e);
			return null;
		}
	}

	public static String digest(String text) {
		return md5(text);
	}
}
