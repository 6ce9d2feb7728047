/*
 * Checks a SHA1withRSA signature over the UTF-8 bytes of content, with the key and signature both
 * given in Base64 and the key in X.509 encoding. Any exception, from bad Base64 to a bad key, is
 * printed and reported as false. So false does not tell a wrong signature from bad input.
 */
package com.fenneLin.util;

import android.util.Log;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public final class SignatureVerifier
{
    public static boolean verifySignature(String content, String sign, String publicKey)
    {
        boolean verified;
        try
        {
            KeyFactory keyfactory = KeyFactory.getInstance("RSA");
	        byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
	        PublicKey key = keyfactory.generatePublic(new X509EncodedKeySpec(keyBytes));
	        Signature signature = Signature.getInstance("SHA1WithRSA");
	        signature.initVerify(key);
	        signature.update(content.getBytes("utf-8"));
	        Log.i("Result", (new StringBuilder("content :   ")).append(content).toString());
	        Log.i("Result", (new StringBuilder("sign:   ")).append(sign).toString());
	        verified = signature.verify(Base64.decode(sign, Base64.DEFAULT));
	        Log.i("Result", (new StringBuilder("bverify = ")).append(verified).toString());
        }
        catch(Exception exception)
        {
        	exception.printStackTrace();
        	verified = false;
        }

        return verified;
    }
}
