package com.fennelin.util;

import android.annotation.SuppressLint;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

@SuppressLint("TrulyRandom")
public class DesCipher {
	private static char[] HEX_CHARS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e',
			'f' };

	public static String generateRandomKeyHex() {
		String keyHex = null;
		try {
			KeyGenerator keyGenerator = KeyGenerator.getInstance(new String("DESede"));
			byte[] arrayOfByte = keyGenerator.generateKey().getEncoded();
			// a byte = 2 Hex values ;
			StringBuilder hex = new StringBuilder(24);
			for (int i = 0;; i++) {
				if (i >= 12) {
					keyHex = hex.toString();
					break;
				} else {
					hex.append(HEX_CHARS[((0xF0 & arrayOfByte[i]) >>> 4)]);
					hex.append(HEX_CHARS[(0xF & arrayOfByte[i])]);
				}
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return keyHex;
	}

	public static String randomHexString(int size) {
		StringBuilder tempstr = new StringBuilder();
		Random r = new SecureRandom();
		for (int i = 0; i < size; i++) {
			tempstr.append(HEX_CHARS[r.nextInt(HEX_CHARS.length)]);
		}
		return tempstr.toString();
	}

	private static byte[] padKeyTo24(byte[] key) {
		int len = key.length;
		if (key.length < 24) {
			byte[] arrayOfByte1 = new byte[24];
			byte[] arrayOfByte2 = new byte[24 - len];
			int arrayOfByte2Length = 24 - len;
			for (int i = 0;; i++) {
				if (i >= (arrayOfByte2Length))
					break;
				arrayOfByte2[i] = 0;
			}
			System.arraycopy(key, 0, arrayOfByte1, 0, len);
			System.arraycopy(arrayOfByte2, 0, arrayOfByte1, len, 24 - len);
			key = arrayOfByte1;
		}
		return key;
	}

	public static byte[] encrypt3DesCbc(byte[] data, byte[] key)
			throws NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException,
			InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, NoSuchAlgorithmException {
		Cipher cipher = Cipher.getInstance(new String("DESede/CBC/PKCS7Padding"));
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
		KeySpec keySpec = new DESedeKeySpec(padKeyTo24(key));
		SecretKey secretKey = keyFactory.generateSecret(keySpec);
		IvParameterSpec ips = buildIv(key);
		cipher.init(1, secretKey, ips);
		return cipher.doFinal(data);
	}

	private static IvParameterSpec buildIv(byte[] k) {
		byte[] arrayOfByte = new byte[8];
		System.arraycopy(k, 0, arrayOfByte, 0, arrayOfByte.length);
		return new IvParameterSpec(arrayOfByte);
	}

	public static byte[] decrypt3DesCbc(byte[] data, byte[] key)
			throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidKeySpecException,
			InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
		Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS7Padding");
		DESedeKeySpec keySpec = new DESedeKeySpec(key);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
		SecretKey secretKey = keyFactory.generateSecret(keySpec);
		IvParameterSpec ips = buildIv(key);
		cipher.init(2, secretKey, ips);
		return cipher.doFinal(data);

	}
}
