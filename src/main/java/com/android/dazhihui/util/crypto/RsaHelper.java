package com.android.dazhihui.util.crypto;

import android.util.Base64;

import com.android.dazhihui.storage.db.LocalSettingsDb;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * The user centre's RSA public key (base64 X.509 text as the server sends it) and its version,
 * kept in the local settings; encrypts passwords for login.
 */
public class RsaHelper {
    private static final String KEY = "RSA_PUBLIC_KEY";
    private static final String VERSION = "RSA_KEY_VERSION";

    public boolean hasKey() {
        return !LocalSettingsDb.getInstance().getString(KEY).isEmpty();
    }

    public int getKeyVersion() {
        String version = LocalSettingsDb.getInstance().getString(VERSION);
        return version.isEmpty() ? 0 : Integer.parseInt(version);
    }

    public void storeKey(String key, String version) {
        LocalSettingsDb db = LocalSettingsDb.getInstance();
        db.put(KEY, key);
        db.put(VERSION, version);
        db.save();
    }

    /**
     * Returns null when there is no usable key.
     */
    public byte[] encrypt(byte[] data) {
        try {
            byte[] encoded = Base64.decode(LocalSettingsDb.getInstance().getString(KEY), Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }
}
