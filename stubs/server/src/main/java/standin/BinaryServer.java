// The project's stand-in server: the binary market/user-centre protocol on TCP (frames, type-code registry).
package standin;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BinaryServer {
    /** Answers one (sub-)request body; returns the reply body, or null for no sub-reply. */
    public interface Handler {
        byte[] handle(Session s, In body) throws Exception;
    }

    /** One connection's state; a login binds a user to a session id that later frames may carry. */
    public static final class Session {
        private static final Map<Long, Map<String, Object>> LOGGED_IN = new ConcurrentHashMap<>();
        private static final SecureRandom RANDOM = new SecureRandom();
        public long id;
        public Map<String, Object> user;

        public void login(Map<String, Object> u) {
            user = u;
            id = RANDOM.nextLong() & Long.MAX_VALUE;
            LOGGED_IN.put(id, u);
        }

        public void logout() {
            LOGGED_IN.remove(id);
            user = null;
            id = 0;
        }

        void resume(long sid) {
            Map<String, Object> u = LOGGED_IN.get(sid);
            if (u != null) {
                id = sid;
                user = u;
            }
        }
    }

    private final Map<Integer, Handler> handlers = new HashMap<>();
    // Types registered with a sub code are containers: body = byte version, u16 sub, u16, u16, sub body.
    private final Map<Integer, Map<Integer, Handler>> subs = new HashMap<>();

    public void on(int type, Handler h) {
        handlers.put(type, h);
    }

    public void on(int type, int sub, Handler h) {
        subs.computeIfAbsent(type, k -> new HashMap<>()).put(sub, h);
    }

    public void listen(int port) {
        ServerSocket server;
        try {
            server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            System.out.println("stand-in: cannot bind tcp " + port + ": " + e.getMessage());
            return;
        }
        System.out.println("stand-in: binary protocol on 127.0.0.1:" + port);
        Main.thread(() -> {
            while (true) {
                Socket c = server.accept();
                Main.thread(() -> serve(c));
            }
        });
    }

    private void serve(Socket c) throws IOException {
        try (Socket sock = c) {
            DataInputStream in = new DataInputStream(sock.getInputStream());
            OutputStream out = sock.getOutputStream();
            Session s = new Session();
            while (true) {
                byte[] head = new byte[4];
                try {
                    in.readFully(head);
                } catch (EOFException e) {
                    return;
                }
                byte[] frame = new byte[new In(head).i32()];
                in.readFully(frame);
                In f = new In(frame);
                long sid = f.i64();
                if (sid != 0) s.resume(sid);
                Out replies = new Out();
                while (f.more()) {
                    int type = f.u16();
                    byte[] r = dispatch(s, type, f.raw(f.i32()));
                    if (r != null) replies.u16(type).i32(r.length).raw(r);
                }
                byte[] body = replies.toBytes();
                out.write(new Out().i32(8 + body.length).i64(s.user != null ? s.id : 0).raw(body).toBytes());
                out.flush();
            }
        }
    }

    private byte[] dispatch(Session s, int type, byte[] body) {
        try {
            In b = new In(body);
            Map<Integer, Handler> container = subs.get(type);
            if (container == null) {
                Handler h = handlers.get(type);
                if (h != null) return h.handle(s, b);
                System.out.println("stand-in: no handler for type " + type);
                return null;
            }
            b.u8();
            int sub = b.u16(), x = b.u16(), y = b.u16();
            Handler h = container.get(sub);
            if (h == null) {
                System.out.println("stand-in: no handler for " + type + "/" + sub);
                return null;
            }
            byte[] r = h.handle(s, b);
            if (r == null) return null;
            Out o = type == 3013 ? new Out().u8(2) : new Out().i32(2);
            return o.u16(sub).u16(x).u16(y).raw(r).toBytes();
        } catch (Exception e) {
            System.out.println("stand-in: type " + type + " failed: " + e);
            return null;
        }
    }
}
