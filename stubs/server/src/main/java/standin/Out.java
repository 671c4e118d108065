// The project's stand-in server: little-endian writer of binary-protocol bodies (see brief PROTOCOL.md).
package standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public final class Out {
    private final ByteArrayOutputStream b = new ByteArrayOutputStream();

    public Out u8(int v) {
        b.write(v);
        return this;
    }

    public Out u16(int v) {
        return u8(v).u8(v >> 8);
    }

    public Out i32(int v) {
        return u16(v).u16(v >> 16);
    }

    public Out i64(long v) {
        return i32((int) v).i32((int) (v >> 32));
    }

    public Out bytes(byte[] v) {
        u16(v.length);
        return raw(v);
    }

    public Out str(String v) {
        return bytes(v.getBytes(StandardCharsets.UTF_8));
    }

    public Out ints(int[] v) {
        u16(v.length);
        for (int x : v) i32(x);
        return this;
    }

    public Out raw(byte[] v) {
        b.write(v, 0, v.length);
        return this;
    }

    public byte[] toBytes() {
        return b.toByteArray();
    }
}
