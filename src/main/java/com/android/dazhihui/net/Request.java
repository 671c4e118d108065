/*
 * Builds the body of one market sub-request byte by byte in little-endian order; RequestPacket
 * reads its type and body to frame it.
 */
package com.android.dazhihui.net;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * One market sub-request: its type and a little-endian body (strings: int16 byte length + UTF-8).
 */
public class Request {
    private final int type;
    private final ByteArrayOutputStream body = new ByteArrayOutputStream();

    public Request(int type) {
        this.type = type;
    }

    public void writeByte(int v) {
        body.write(v);
    }

    /**
     * Low byte first: writeShort(0x1234) writes 0x34 then 0x12; only the low 16 bits are kept.
     */
    public void writeShort(int v) {
        body.write(v);
        body.write(v >> 8);
    }

    public void writeString(String s) {
        // The length counts UTF-8 bytes, not characters: "é" takes 2.
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        writeShort(b.length);
        body.write(b, 0, b.length);
    }

    public void writeStringArray(String[] v) {
        writeShort(v.length);
        for (String s : v) {
            writeString(s);
        }
    }

    public void clear() {
        body.reset();
    }

    int getType() {
        return type;
    }

    byte[] getBody() {
        return body.toByteArray();
    }
}
