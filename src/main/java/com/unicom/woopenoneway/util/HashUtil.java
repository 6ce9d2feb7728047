package com.unicom.woopenoneway.util;

import java.security.MessageDigest;

/** MD5 hex digest (the app fingerprint sent to the payment server). */
public final class HashUtil {

	public static String digest(String text) {
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : hash) {
				hex.append(String.format("%02x", b & 0xFF));
			}
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
