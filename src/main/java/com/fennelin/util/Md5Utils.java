package com.fennelin.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
	public static String md5Hex(byte[] data) {
		String result = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.reset();
			md.update(data);
			byte[] resultByte = md.digest();
			result = bytesToHex(resultByte, "");
		} catch (NoSuchAlgorithmException ignore) {
		}
		return result;
	}

	private static String bytesToHex(byte[] bytes, String separator) {
		StringBuilder hex = new StringBuilder();
		int j = bytes.length;
		for (int i = 0;; i++) {
			if (i >= j) {
				return hex.toString();
			}
			int k = bytes[i];
			hex.append(Integer.toHexString(k & 0xFF)).append(separator);
		}

	}
}
