/*
 * Encodes a set of Request objects into one frame once, at construction, and splits a reply frame
 * of the same layout into bodies keyed by sub-request type.
 */
package com.android.dazhihui.net;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Market sub-requests sent in one frame: int64 session (0), then per sub-request uint16 type,
 * int32 body length, body. The reply frame has the same layout.
 */
public class RequestPacket {
    private final byte[] frame;

    public RequestPacket(Request request, int screenId) {
        this(new Request[]{request}, screenId);
    }

    public RequestPacket(Request[] requests, int screenId) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The 8 leading zero bytes are the session field.
        out.write(new byte[8], 0, 8);
        for (Request r : requests) {
            byte[] body = r.getBody();
            int n = body.length;
            // Six header bytes, little-endian: type 0x0102 with a 3-byte body gives 02 01 03 00 00
            // 00.
            out.write(new byte[]{(byte) r.getType(), (byte) (r.getType() >> 8), (byte) n, (byte) (n >> 8), (byte) (n >> 16), (byte) (n >> 24)}, 0, 6);
            out.write(body, 0, n);
        }
        frame = out.toByteArray();
    }

    public byte[] encode() {
        return frame;
    }

    public Map<Integer, byte[]> decode(byte[] reply) {
        Map<Integer, byte[]> bodies = new HashMap<>();
        ResponseReader in = new ResponseReader(reply);
        in.skip(8);
        while (in.available() > 0) {
            int type = in.readUnsignedShort();
            // If a type occurs twice in a reply, the later body replaces the earlier one in the
            // map.
            bodies.put(type, in.readBytes(in.readInt()));
        }
        return bodies;
    }
}
