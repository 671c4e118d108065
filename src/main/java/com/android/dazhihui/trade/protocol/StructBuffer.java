package com.android.dazhihui.trade.protocol;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Little-endian fields of the handshake: writeBytes puts an int16 length before the bytes,
 * readBytes(n) takes n bytes as they are.
 */
public class StructBuffer {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private ByteBuffer in;

    public StructBuffer() {
    }

    public StructBuffer(byte[] data) {
        in = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
    }

    public void writeBytes(byte[] b) {
        out.write(b.length);
        out.write(b.length >> 8);
        out.write(b, 0, b.length);
    }

    public void writeInt(int v) {
        out.write(new byte[]{(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)}, 0, 4);
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }

    public boolean readBoolean() {
        return in.get() != 0;
    }

    public byte[] readBytes(int n) {
        byte[] b = new byte[n];
        in.get(b);
        return b;
    }

    public int readInt() {
        return in.getInt();
    }

    /** The text of a record's bytes. */
    public static String decodeString(byte[] data) {
        return new String(data, StandardCharsets.UTF_8);
    }
}
