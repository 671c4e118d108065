// The project's stand-in server: little-endian reader of binary-protocol bodies (see brief PROTOCOL.md).
package standin;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public final class In {
    private final ByteBuffer b;

    public In(byte[] data) {
        b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
    }

    public boolean more() {
        return b.hasRemaining();
    }

    public int u8() {
        return b.get() & 0xff;
    }

    public int u16() {
        return b.getShort() & 0xffff;
    }

    public int i32() {
        return b.getInt();
    }

    public long i64() {
        return b.getLong();
    }

    public byte[] bytes() {
        return raw(u16());
    }

    public String str() {
        return new String(bytes(), StandardCharsets.UTF_8);
    }

    public byte[] raw(int n) {
        byte[] r = new byte[n];
        b.get(r);
        return r;
    }
}
