package com.android.dazhihui.trade.protocol;

import java.security.MessageDigest;

/**
 * MD5 of the handshake material: the 16-byte session key.
 */
public class HashUtil {
    public static byte[] digest(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
