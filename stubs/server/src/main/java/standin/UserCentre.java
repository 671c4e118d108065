// The project's stand-in server: user-centre handlers (RSA key, login, session, token, device bind, statistics, settings).
package standin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

/** Users come from data/users.json: name, phone, pwdMd5 (hex MD5 of the password), nick, vip, vipInfo, rights, limitTime. */
public final class UserCentre {
    private final List<Map<String, Object>> users;
    private final KeyPair keys;
    private final int keyVersion;
    private final Map<String, Set<String>> devices = new ConcurrentHashMap<>();
    private final Map<String, Long> stats = new ConcurrentHashMap<>();
    private final Map<String, Object[]> settings = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public UserCentre(File dataDir) throws Exception {
        users = (List<Map<String, Object>>) Json.parse(
                new String(Files.readAllBytes(new File(dataDir, "users.json").toPath()), StandardCharsets.UTF_8));
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(1024);
        keys = g.generateKeyPair();
        // 1..127, new at each start so a client holding an older key fetches this one
        keyVersion = (int) (System.currentTimeMillis() / 1000 % 127) + 1;
    }

    public void register(BinaryServer b) {
        b.on(2972, 125, this::rsaKey);
        b.on(2972, 130, this::login);
        b.on(2986, this::session);
        b.on(2972, 151, this::token);
        b.on(3001, 517, this::bind);
        b.on(3000, 103, this::statistics);
        b.on(3013, 101, this::settings);
    }

    private byte[] rsaKey(BinaryServer.Session s, In in) {
        if (in.i32() == keyVersion) return new Out().u8(0).toBytes();
        return new Out().u8(keyVersion).str(Base64.getEncoder().encodeToString(keys.getPublic().getEncoded())).toBytes();
    }

    // The client encrypts with the key sent by rsaKey (base64 X.509) using "RSA/ECB/PKCS1Padding"; null = not ours.
    private String decrypt(byte[] block) {
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, keys.getPrivate());
            return new String(c.doFinal(block), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | RuntimeException e) {
            return null;
        }
    }

    private Map<String, Object> find(String login, String pwdMd5) {
        for (Map<String, Object> u : users) {
            if ((login.equals(u.get("name")) || login.equals(u.get("phone")))
                    && pwdMd5.equalsIgnoreCase(String.valueOf(u.get("pwdMd5")))) {
                return u;
            }
        }
        return null;
    }

    private static byte[] status(int status) {
        return new Out().i32(status).toBytes();
    }

    private byte[] login(BinaryServer.Session s, In in) {
        String login = in.str();
        String pwd = decrypt(in.bytes());
        in.u8();
        String extra = in.str();
        s.logout();
        if (pwd == null) return status(3);
        if (extra.contains("\"login_type\":\"captcha\"")) return status(2); // no captcha service here
        Map<String, Object> u = find(login, pwd);
        if (u == null) return status(1);
        s.login(u);
        List<?> limits = (List<?>) u.get("limitTime");
        int[] limitTime = new int[limits == null ? 0 : limits.size()];
        for (int i = 0; i < limitTime.length; i++) limitTime[i] = ((Number) limits.get(i)).intValue();
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("realuname", u.get("name"));
        info.put("nickname", u.get("nick"));
        info.put("vuser", Boolean.TRUE.equals(u.get("vip")));
        info.put("vuserinfo", u.get("vipInfo"));
        long rights = u.get("rights") == null ? 0 : ((Number) u.get("rights")).longValue();
        return new Out().i32(0).i64(rights).ints(limitTime).str(Json.write(info)).toBytes();
    }

    private byte[] session(BinaryServer.Session s, In in) {
        return new Out().u8(s.user != null ? 1 : 0).i64(s.user != null ? s.id : 0).toBytes();
    }

    private byte[] token(BinaryServer.Session s, In in) {
        String name = in.str();
        String pwd = decrypt(in.bytes());
        if (pwd == null) return status(2);
        if (find(name, pwd) == null) return status(1);
        byte[] t = new byte[16];
        new SecureRandom().nextBytes(t);
        StringBuilder hex = new StringBuilder();
        for (byte x : t) hex.append(String.format("%02x", x));
        return new Out().i32(0).str("{\"token\":\"" + hex + "\"}").toBytes();
    }

    private byte[] bind(BinaryServer.Session s, In in) {
        String name = in.str();
        String device = in.str();
        in.u8();
        in.str();
        boolean bind = in.u8() == 1;
        boolean known = false;
        for (Map<String, Object> u : users) known |= name.equals(u.get("name"));
        if (!known) return new Out().i32(1).u8(1).str("用户不存在").toBytes();
        Set<String> set = devices.computeIfAbsent(name, k -> new HashSet<>());
        synchronized (set) {
            if (bind) set.add(device);
            else if (!set.remove(device)) return new Out().i32(1).u8(2).str("设备未绑定").toBytes();
        }
        return new Out().i32(0).str(bind ? "绑定成功" : "解绑成功").toBytes();
    }

    private byte[] statistics(BinaryServer.Session s, In in) {
        String user = in.str();
        in.str();
        in.str();
        in.str();
        stats.merge("traffic", (long) in.i32(), Long::sum);
        int n = 0;
        for (; in.more(); n++) {
            int type = in.i32();
            String name = in.str();
            in.u16();
            in.u16();
            stats.merge(type + " " + name, 1L, Long::sum);
        }
        System.out.println("stand-in: " + n + " actions from '" + user + "', " + stats.size() + " counters");
        return null;
    }

    // 3013/101: one JSON blob + version per user; a push must name the current version, else ret 4 (pull first).
    private synchronized byte[] settings(BinaryServer.Session s, In in) {
        String name = in.str();
        in.str();
        int action = in.u8();
        long version = in.i64();
        if (s.user == null || !name.equals(s.user.get("name"))) return new Out().u8(1).u8(action).toBytes();
        Object[] cur = settings.getOrDefault(name, new Object[] {0L, ""});
        if (action == 1) return new Out().u8(0).u8(1).i64((Long) cur[0]).str((String) cur[1]).toBytes();
        if (version != (Long) cur[0]) return new Out().u8(4).u8(0).toBytes();
        long next = version + 1;
        settings.put(name, new Object[] {next, in.str()});
        return new Out().u8(0).u8(0).i64(next).toBytes();
    }
}
