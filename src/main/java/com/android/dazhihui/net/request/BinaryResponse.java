package com.android.dazhihui.net.request;

/**
 * The body of an HTTP reply.
 */
public class BinaryResponse extends NetResponse {
    private final byte[] data;

    public BinaryResponse(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
