package com.android.dazhihui.ui.delegate.model;

/**
 * Bytes as hex text, as the advisor host takes signs and encrypted data.
 */
public class Codec {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    public static String encode(byte[] data) {
        char[] text = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            text[2 * i] = DIGITS[(data[i] >> 4) & 0xF];
            text[2 * i + 1] = DIGITS[data[i] & 0xF];
        }
        return new String(text);
    }
}
