package com.android.dazhihui.ui.delegate.model;

import java.nio.charset.StandardCharsets;

/**
 * Text of a trade packet body (UTF-8).
 */
public class PacketCodec {

    public static String decodeString(byte[] data) {
        return data == null ? "" : new String(data, StandardCharsets.UTF_8);
    }
}
