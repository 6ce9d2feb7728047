package com.unicom.woopenoneway.util;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA of the payment messages: keys are Base64 (X.509 public, PKCS#8 private), data is encrypted
 * in blocks, signatures are SHA1withRSA in Base64.
 */
public final class CryptoUtil {

	private static final String KEY_ALGORITHM = "RSA";
	private static final String CIPHER = "RSA/ECB/PKCS1Padding";
	private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

	public static String encodeKey(byte[] key) {
		return new String(Base64Codec.encode(key));
	}

	private static PublicKey publicKey(String key) throws Exception {
		return KeyFactory.getInstance(KEY_ALGORITHM).generatePublic(
				new X509EncodedKeySpec(Base64Codec.decode(key)));
	}

	private static PrivateKey privateKey(String key) throws Exception {
		return KeyFactory.getInstance(KEY_ALGORITHM).generatePrivate(
				new PKCS8EncodedKeySpec(Base64Codec.decode(key)));
	}

	/** RSA blocks are the key size; plain blocks leave 11 bytes for the padding. */
	private static byte[] blocks(int mode, Key key, int keyBytes, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance(CIPHER);
		cipher.init(mode, key);
		int block = mode == Cipher.ENCRYPT_MODE ? keyBytes - 11 : keyBytes;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int offset = 0; offset < data.length; offset += block) {
			out.write(cipher.doFinal(data, offset, Math.min(block, data.length - offset)));
		}
		return out.toByteArray();
	}

	private static int size(Key key) {
		return ((java.security.interfaces.RSAKey) key).getModulus().bitLength() / 8;
	}

	public static byte[] encryptByPublicKey(byte[] data, String key) throws Exception {
		PublicKey k = publicKey(key);
		return blocks(Cipher.ENCRYPT_MODE, k, size(k), data);
	}

	public static byte[] decryptByPrivateKey(byte[] data, String key) throws Exception {
		PrivateKey k = privateKey(key);
		return blocks(Cipher.DECRYPT_MODE, k, size(k), data);
	}

	public static String sign(byte[] data, String privateKey) throws Exception {
		Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
		signature.initSign(privateKey(privateKey));
		signature.update(data);
		return new String(Base64Codec.encode(signature.sign()));
	}

	/** False for a wrong signature and for any failure (missing or malformed signature or key). */
	public static boolean verify(byte[] data, String publicKey, String sign) {
		try {
			Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
			signature.initVerify(publicKey(publicKey));
			signature.update(data);
			return signature.verify(Base64Codec.decode(sign));
		} catch (Exception e) {
			return false;
		}
	}
}
