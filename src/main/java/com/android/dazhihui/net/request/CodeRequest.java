/*
 * Builds a sub-request body in little-endian order. Every multi-byte write reduces to writeShort,
 * which writes the low byte first. Strings, byte runs and code lists carry a uint16 count before
 * their data. addSub nests another request's code, two shorts and its raw body. getData returns
 * the bytes written so far, and NetRequest2.toFrame puts them under this request's code.
 */
package com.android.dazhihui.net.request;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

/**
 * One sub-request of a binary request: a type code and a little-endian body.
 */
public class CodeRequest {
    private final int code;
    private final ByteArrayOutputStream body = new ByteArrayOutputStream();
    private String description;

    public CodeRequest(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public byte[] getData() {
        return body.toByteArray();
    }

    public void writeByte(int value) {
        body.write(value);
    }

    /**
     * ByteArrayOutputStream.write keeps only the low 8 bits. So 0x1234 writes 0x34 then 0x12, and
     * bits above 16 are dropped.
     */
    public void writeShort(int value) {
        body.write(value);
        body.write(value >> 8);
    }

    public void writeInt(int value) {
        writeShort(value);
        writeShort(value >> 16);
    }

    /**
     * The low 32 bits go first, matching the reader's little-endian getLong.
     */
    public void putLong(long value) {
        writeInt((int) value);
        writeInt((int) (value >> 32));
    }

    /**
     * A null string writes only a zero count.
     */
    public void writeString(String value) {
        writeBytes(value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8), 0);
    }

    /**
     * Writes the bytes from offset on, after their count.
     */
    public void writeBytes(byte[] data, int offset) {
        // Only the low 16 bits of the count are written, so a run of 65536 bytes is counted as 0.
        writeShort(data.length - offset);
        body.write(data, offset, data.length - offset);
    }

    public void addSub(CodeRequest sub) {
        addSub(sub, 0, 0);
    }

    /**
     * The nested body follows its six-byte header with no length of its own.
     */
    public void addSub(CodeRequest sub, int first, int second) {
        writeShort(sub.code);
        writeShort(first);
        writeShort(second);
        byte[] data = sub.getData();
        body.write(data, 0, data.length);
    }

    public void addValue(int value) {
        writeInt(value);
    }

    public void addCode(String code) {
        writeString(code);
    }

    /**
     * The list size goes first as a uint16, then each code as a counted UTF-8 string.
     */
    public void addCodes(Vector<String> codes) {
        writeShort(codes.size());
        for (String code : codes) {
            writeString(code);
        }
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
