package com.android.dazhihui.trade.protocol;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One frame of the trade protocol (type 13: handshake; 0: a record). On the wire a request or
 * reply body is int32 channel, int32 session id (0 = none), then per frame uint16 type, int32
 * length, data (little-endian). Once the handshake has set the session key, the data of every
 * frame but type 13 is encrypted with it (CipherUtil).
 */
public class FrameData {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static byte[] sessionKey;
    private static int sessionId;
    private final int type;
    private final byte[] data;

    public FrameData(byte[] data) {
        this(0, data);
    }

    public FrameData(int type, byte[] data) {
        this.type = type;
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public static byte[] generateKey() {
        byte[] key = new byte[16];
        RANDOM.nextBytes(key);
        return key;
    }

    public static byte[] toBytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    public static int randomInt() {
        return RANDOM.nextInt();
    }

    public static boolean bytesEqual(byte[] a, byte[] b) {
        return Arrays.equals(a, b);
    }

    public static synchronized void setSessionKey(byte[] key, int id) {
        sessionKey = key;
        sessionId = id;
    }

    public static synchronized byte[] encode(int channel, FrameData[] frames) {
        ByteBuffer head = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(channel).putInt(sessionKey == null ? 0 : sessionId);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(head.array(), 0, 8);
        for (FrameData f : frames) {
            byte[] d = f.type != 13 && sessionKey != null ? CipherUtil.encrypt(f.data, sessionKey) : f.data;
            out.write(ByteBuffer.allocate(6).order(ByteOrder.LITTLE_ENDIAN).putShort((short) f.type).putInt(d.length).array(), 0, 6);
            out.write(d, 0, d.length);
        }
        return out.toByteArray();
    }

    public static synchronized FrameData[] decode(byte[] body) {
        ByteBuffer in = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
        in.getInt();
        boolean encrypted = in.getInt() != 0 && sessionKey != null;
        List<FrameData> frames = new ArrayList<>();
        while (in.hasRemaining()) {
            int type = in.getShort() & 0xFFFF;
            byte[] d = new byte[in.getInt()];
            in.get(d);
            frames.add(new FrameData(type, type != 13 && encrypted ? CipherUtil.decrypt(d, sessionKey) : d));
        }
        return frames.toArray(new FrameData[0]);
    }
}
