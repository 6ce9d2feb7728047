/*
 * Stand-in for the Unicom payment SDK's answer verifier (obfuscated name kept as the caller uses it):
 * checks an SHA1withRSA signature (Base64) of the data against the given X.509 public key (Base64).
 * Any failure counts as not verified, so the check stays in force.
 */
package com.unicom.woopenoneway.a;

import android.util.Base64;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public final class k {

    public static boolean a(byte[] data, String publicKey, String signature) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(data);
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
