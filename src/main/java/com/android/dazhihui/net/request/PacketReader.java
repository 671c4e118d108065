/*
 * Reads a reply body through a little-endian ByteBuffer whose position advances with every read.
 * Calls must therefore follow the exact field order and widths the sender wrote, as CodeRequest
 * writes them.
 */
package com.android.dazhihui.net.request;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Reads a little-endian reply body in the order its fields were written.
 */
public class PacketReader {
    private ByteBuffer buffer;

    public PacketReader(byte[] data) {
        buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * Sign-extends, so byte 0xFF reads as -1. readShort does the same for 0xFFFF.
     */
    public int readByte() {
        return buffer.get();
    }

    public int readShort() {
        return buffer.getShort();
    }

    public int readInt() {
        return buffer.getInt();
    }

    public long readLong() {
        return buffer.getLong();
    }

    public int readValue() {
        return buffer.getInt();
    }

    public String readString() {
        // The uint16 count is masked to 0..65535 before that many UTF-8 bytes are decoded.
        byte[] data = new byte[buffer.getShort() & 0xFFFF];
        buffer.get(data);
        return new String(data, StandardCharsets.UTF_8);
    }

    /**
     * Reads a uint16 count, then that many int32 values.
     */
    public int[] readIntArray() {
        int[] values = new int[buffer.getShort() & 0xFFFF];
        for (int i = 0; i < values.length; i++) {
            values[i] = buffer.getInt();
        }
        return values;
    }

    /**
     * After close, any read throws NullPointerException.
     */
    public void close() {
        buffer = null;
    }
}
