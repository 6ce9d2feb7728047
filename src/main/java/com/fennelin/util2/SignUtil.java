/*
 * RSA-encrypts a buffer in one doFinal, with PKCS#1 v1.5 padding and a public key built from a hex
 * modulus string and the fixed exponent 65537.
 */
package com.fennelin.util2;

import android.content.Context;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class SignUtil {
	public static byte[] encryptRsa(Context context, byte[] buff,
			String publicKey) throws NoSuchAlgorithmException,
			InvalidKeySpecException, NoSuchPaddingException,
			InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
		BigInteger exponent = new BigInteger("010001", 16);
		// The key is parsed as base 16, so any non-hex character throws NumberFormatException.
		BigInteger modules = new BigInteger(publicKey, 16);
		RSAPublicKeySpec keySpec = new RSAPublicKeySpec(modules, exponent);
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		PublicKey key = keyFactory.generatePublic(keySpec);
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		// A single padded block holds at most the modulus length minus 11 bytes, for example 117
		// bytes with a 1024-bit key; a longer buff makes doFinal throw.
		byte[] encryptByte = cipher.doFinal(buff);
		return encryptByte;
	}
}
