package com.unicom.woopenoneway.a;

import com.unicom.woopenoneway.util.CryptoUtil;

/** The SDK's check of a payment answer (obfuscated name kept as the caller uses it): the server's
 * signature of the data against the given public key; any failure counts as not verified. */
public final class k {

	public static boolean a(byte[] data, String publicKey, String signature) {
		return CryptoUtil.verify(data, publicKey, signature);
	}
}
