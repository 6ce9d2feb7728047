package com.unicom.woopenoneway.util;

import android.util.Base64;

/** Base64 of the payment messages (no line breaks). */
public final class Base64Codec {

	public static byte[] encode(byte[] data) {
		return Base64.encode(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String data) {
		return Base64.decode(data, Base64.DEFAULT);
	}
}
