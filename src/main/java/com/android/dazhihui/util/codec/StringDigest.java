package com.android.dazhihui.util.codec;

import com.android.dazhihui.util.crypto.HashUtil;

/**
 * A short fixed-length stand-in for a long text: its MD5 in hex.
 */
public class StringDigest {

    public static String digest(String text) {
        return HashUtil.hash(text);
    }
}
