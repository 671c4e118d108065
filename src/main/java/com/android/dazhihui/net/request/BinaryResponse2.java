/*
 * Wraps one typed sub-reply, and parses a whole reply frame into a list of them. readFrame reads a
 * little-endian length prefix and then exactly that many bytes. It skips the frame's first eight
 * bytes, then cuts the rest into type, length and body records until too few bytes are left for
 * another header.
 */
package com.android.dazhihui.net.request;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * One sub-reply of a binary request.
 */
public class BinaryResponse2 extends NetResponse {
    public static class ResponsePayload {
        public int type;
        public byte[] data;

        public ResponsePayload(int type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }

    private final ResponsePayload payload;

    public BinaryResponse2(ResponsePayload payload) {
        this.payload = payload;
    }

    public ResponsePayload getPayload() {
        return payload;
    }

    /**
     * Reads one reply frame (the layout NetRequest2.toFrame writes) and returns its sub-replies;
     * total[0] gets the frame's size in bytes.
     */
    public static List<ResponsePayload> readFrame(InputStream in, int[] total) throws IOException {
        DataInputStream data = new DataInputStream(in);
        byte[] head = new byte[4];
        data.readFully(head);
        // The prefix counts only the bytes after itself, so a length of 20 gives total[0] = 24.
        int length = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN).getInt();
        byte[] frame = new byte[length];
        data.readFully(frame);
        total[0] = length + 4;
        ByteBuffer buffer = ByteBuffer.wrap(frame).order(ByteOrder.LITTLE_ENDIAN);
        // Skips the int64 session id. A frame shorter than 8 bytes throws BufferUnderflowException
        // here.
        buffer.getLong();
        List<ResponsePayload> payloads = new ArrayList<>();
        // Six bytes is one uint16 type plus one int32 length. A tail of 1 to 5 bytes cannot hold a
        // header and is dropped without error.
        while (buffer.remaining() >= 6) {
            // The mask keeps types above 0x7FFF positive, so 0x8001 reads as 32769 and not as a
            // negative short.
            int type = buffer.getShort() & 0xFFFF;
            byte[] body = new byte[buffer.getInt()];
            buffer.get(body);
            payloads.add(new ResponsePayload(type, body));
        }
        return payloads;
    }
}
