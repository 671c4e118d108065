package com.android.dazhihui.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) for the texts the user centre sends encrypted with the user's key.
 */
public class CryptoUtil {
    /**
     * Decrypts base64 text; returns "" when it cannot.
     */
    public static String decrypt(String text, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * RSA (PKCS#1 padding, in blocks) with a base64 key: X.509 public when publicKey, else PKCS#8 private.
     */
    public static byte[] encrypt(byte[] data, String key, boolean publicKey) throws Exception {
        byte[] der = Base64.decode(key, Base64.DEFAULT);
        java.security.KeyFactory factory = java.security.KeyFactory.getInstance("RSA");
        java.security.Key rsaKey = publicKey ? factory.generatePublic(new java.security.spec.X509EncodedKeySpec(der))
                : factory.generatePrivate(new java.security.spec.PKCS8EncodedKeySpec(der));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, rsaKey);
        int block = ((java.security.interfaces.RSAKey) rsaKey).getModulus().bitLength() / 8 - 11;
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (int i = 0; i < data.length; i += block) {
            out.write(cipher.doFinal(data, i, Math.min(block, data.length - i)));
        }
        return out.toByteArray();
    }
}
