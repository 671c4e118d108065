/*
 * Sequential little-endian reader over a byte array; each read advances the position and throws
 * BufferUnderflowException when too few bytes remain.
 */
package com.android.dazhihui.net;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Reads a little-endian market reply body.
 */
public class ResponseReader {
    private final ByteBuffer buffer;

    public ResponseReader(byte[] data) {
        buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
    }

    public int readByte() {
        return buffer.get();
    }

    public int readShort() {
        return buffer.getShort();
    }

    public int readUnsignedShort() {
        // Masking keeps the value unsigned: bytes FF FF give 65535, where readShort gives -1.
        return buffer.getShort() & 0xFFFF;
    }

    public int readInt() {
        return buffer.getInt();
    }

    public int readUnsignedInt() {
        return buffer.getInt();
    }

    public String readString() {
        // The same layout Request.writeString writes: uint16 byte length, then that many UTF-8
        // bytes.
        return new String(readBytes(readUnsignedShort()), StandardCharsets.UTF_8);
    }

    byte[] readBytes(int n) {
        byte[] b = new byte[n];
        buffer.get(b);
        return b;
    }

    void skip(int n) {
        buffer.position(buffer.position() + n);
    }

    int available() {
        return buffer.remaining();
    }
}
