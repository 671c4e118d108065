// The project's stand-in server: the older trade protocol of the WindowsManager screens on TCP 127.0.0.1:12348.
package standin;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Framing (little-endian): int32 length of the rest, int32 channel (20000 handshake, 21000 trade), int32 session id
 * (0 = none), then frames: uint16 type, int32 length, data. The reply has the same layout.
 * Type 13, the handshake, is plain. Request: int16-length broker name, int32 0, int16-length branch account,
 * int16-length client key (16 bytes), int32 random. Reply: byte accepted, 16 bytes check, the check encrypted,
 * int32 session id; the session key is MD5(check + branch key + client key).
 * Other frames (type 0) hold a record, encrypted with AES/CTR/NoPadding (zero counter, the session key) whenever
 * the header names a session: UTF-8 "id=value" fields, each ended by \u0001. A request starts with 21004=function
 * id; the answer has 21004=that id + 1, 21008 (0 ok, -1 refused), 21009 message, its own fields, then blocks: 21000=row
 * count, each row opened by 21001=row index. Data: data/old/trade.json (branches, branches' departs, accounts with
 * password, shareholder accounts, cash, margin debt, stock to return, OTC registrations; stocks; institutions).
 */
public final class OldTrade {
    private static final SecureRandom RANDOM = new SecureRandom();
    private final Map<String, Object> data;
    private final Map<Integer, Session> sessions = new ConcurrentHashMap<>();
    private int contract = 100000;

    private static final class Session {
        byte[] key;
        Map<String, Object> account;
        String token;
    }

    @SuppressWarnings("unchecked")
    private OldTrade(File dataDir) throws Exception {
        data = (Map<String, Object>) Json.parse(new String(Files.readAllBytes(new File(dataDir, "old/trade.json").toPath()), StandardCharsets.UTF_8));
        for (Map<String, Object> a : list("accounts")) {
            a.put("cash", cents(a.get("cash").toString()));
            a.put("debt", cents(a.get("debt").toString()));
        }
    }

    public static void start(File dataDir) throws Exception {
        OldTrade trade = new OldTrade(dataDir);
        ServerSocket server;
        try {
            server = new ServerSocket(12348, 50, InetAddress.getLoopbackAddress());
        } catch (java.io.IOException e) {
            System.out.println("stand-in: cannot bind tcp 12348: " + e.getMessage());
            return;
        }
        System.out.println("stand-in: older trade protocol on 127.0.0.1:12348");
        Main.thread(() -> {
            while (true) {
                Socket c = server.accept();
                Main.thread(() -> trade.serve(c));
            }
        });
    }

    private void serve(Socket c) throws Exception {
        try (Socket sock = c) {
            DataInputStream in = new DataInputStream(sock.getInputStream());
            OutputStream out = sock.getOutputStream();
            while (true) {
                byte[] head = new byte[4];
                try {
                    in.readFully(head);
                } catch (EOFException e) {
                    return;
                }
                byte[] body = new byte[new In(head).i32()];
                in.readFully(body);
                In f = new In(body);
                int channel = f.i32();
                int sid = f.i32();
                Session s = sessions.get(sid);
                Out frames = new Out();
                int replySid = s != null ? sid : 0;
                while (f.more()) {
                    int type = f.u16();
                    byte[] d = f.raw(f.i32());
                    byte[] r;
                    if (type == 13) {
                        r = handshake(new In(d));
                        replySid = 0;
                    } else if (sid != 0 && s == null) {
                        r = new Answer("0", "会话无效，请重新登录").text();
                    } else {
                        String text = new String(s != null ? aes(d, s.key) : d, StandardCharsets.UTF_8);
                        byte[] plain;
                        synchronized (this) {
                            plain = handle(s, fields(text));
                        }
                        r = s != null ? aes(plain, s.key) : plain;
                    }
                    frames.u16(type).i32(r.length).raw(r);
                }
                byte[] reply = new Out().i32(channel).i32(replySid).raw(frames.toBytes()).toBytes();
                out.write(new Out().i32(reply.length).raw(reply).toBytes());
                out.flush();
            }
        }
    }

    private byte[] handshake(In in) throws Exception {
        in.bytes();
        in.i32();
        String branch = new String(in.bytes(), StandardCharsets.UTF_8);
        byte[] clientKey = in.bytes();
        for (Map<String, Object> b : list("branches")) {
            if (b.get("account").equals(branch)) {
                byte[] check = new byte[16];
                RANDOM.nextBytes(check);
                Session s = new Session();
                s.key = MessageDigest.getInstance("MD5").digest(concat(check, b.get("key").toString().getBytes(StandardCharsets.UTF_8), clientKey));
                int sid = RANDOM.nextInt(Integer.MAX_VALUE - 1) + 1;
                sessions.put(sid, s);
                return new Out().u8(1).raw(check).raw(aes(check, s.key)).i32(sid).toBytes();
            }
        }
        return new Out().u8(0).raw(new byte[32]).i32(0).toBytes();
    }

    private byte[] handle(Session s, Map<String, String> f) {
        String id = f.get("21004");
        switch (id) {
            case "13008":
                return loginConfig(f);
            case "12010": {
                Answer a = new Answer(id, null).block(list2("accountTypes").size());
                for (Object type : list2("accountTypes")) a.row().f("1021", type);
                return a.text();
            }
            case "11100":
                return login(s, f);
            case "12064":
                return dictionaries(new Answer(id, null), f.get("1325"), true).text();
            default:
                break;
        }
        if (s == null || s.account == null || !s.token.equals(f.get("1215"))) {
            return new Answer(id, "会话已失效，请重新登录").text();
        }
        Map<String, Object> a = s.account;
        switch (id) {
            case "12332":
                return new Answer(id, null).block(1).row().f("1208", data.get("exitBoardAgreement")).text();
            case "12334":
                return signBoard(id, a, f.get("1026"));
            case "12376":
                return new Answer(id, null).block(1).row().f("1863", list(a, "otc").isEmpty() ? "0" : "1").text();
            case "11102": {
                Map<String, Object> stock = stock(f.get("1036"));
                if (stock == null) return new Answer(id, "证券代码不存在").text();
                return new Answer(id, null).block(1).row().f("1021", stock.get("market")).f("1037", stock.get("name")).text();
            }
            case "12124":
                return repayInfo(id, a, f);
            case "12026":
                return repay(id, a, f);
            case "12898":
                return institutions(id, a, f.get("1011"));
            case "12900":
                return openInstitution(id, a, f.get("6110"));
            default:
                return new Answer(id, "不支持的功能").text();
        }
    }

    private byte[] loginConfig(Map<String, String> f) {
        for (Map<String, Object> b : list("branches")) {
            if (b.get("account").equals(f.get("2002")) && b.get("key").equals(f.get("2007"))) {
                StringBuilder departs = new StringBuilder();
                for (Map<String, Object> d : list("departs")) {
                    departs.append(departs.length() == 0 ? "" : ";").append(d.get("id")).append(',').append(d.get("name"));
                }
                return new Answer("13008", null).f("32003", data.get("centralDepart")).f("32002", departs)
                        .block(1).row().f("1005", list("departs").get(0).get("id")).f("1021", "0").text();
            }
        }
        return new Answer("13008", "营业部验证失败").text();
    }

    private byte[] login(Session s, Map<String, String> f) {
        Map<String, Object> a = null;
        for (Map<String, Object> x : list("accounts")) {
            if (x.get("account").equals(f.get("1016"))) a = x;
        }
        if (s == null) return new Answer("11100", "请先建立安全连接").text();
        if (a == null) return new Answer("11100", "帐号不存在").text();
        if (!a.get("depart").equals(f.get("1005"))) return new Answer("11100", "帐号不属于该营业部").text();
        if (!a.get("password").equals(f.get("1030"))) return new Answer("11100", "交易密码错误").text();
        if ("1".equals(f.get("1552")) && !Boolean.TRUE.equals(a.get("margin"))) return new Answer("11100", "该帐号未开通融资融券").text();
        s.account = a;
        s.token = Long.toHexString(RANDOM.nextLong());
        String version = data.get("configVersion").toString();
        boolean sendTables = !version.equals(f.get("1329"));
        String depart = "";
        for (Map<String, Object> d : list("departs")) {
            if (d.get("id").equals(a.get("depart"))) depart = d.get("name").toString();
        }
        List<Map<String, Object>> holders = list(a, "holders");
        Answer r = new Answer("11100", null).block(1).row().f("21010", depart).f("1207", a.get("name")).f("1005", a.get("depart"))
                .f("1016", a.get("account")).f("1215", s.token).f("1216", System.currentTimeMillis() / 1000).f("1249", 0)
                .f("1350", 3).f("1671", 0).f("1336", "1").f("1322", "1").f("1393", "0").f("1403", "1")
                .f("1563", a.get("transfer")).f("1562", 0).f("1570", "").f("1832", "").f("1402", "1").f("6166", 0)
                .f("1329", version).f("1331", sendTables ? "11" : "10").block(holders.size());
        for (Map<String, Object> h : holders) r.row().f("1021", h.get("market")).f("1019", h.get("holder")).f("1394", h.get("main"));
        return sendTables ? dictionaries(r, f.get("1325"), false).text() : r.text();
    }

    /** 1325 = "count,id,id,..."; one 1326 row "id,count,label=value:,..." per table the stand-in has. */
    @SuppressWarnings("unchecked")
    private Answer dictionaries(Answer r, String ids, boolean rowsOnly) {
        Map<String, Object> tables = (Map<String, Object>) data.get("dictionaries");
        List<String> found = new ArrayList<>();
        String[] parts = ids == null ? new String[0] : ids.split(",");
        for (int i = 1; i < parts.length; i++) {
            if (tables.containsKey(parts[i].trim()) && !found.contains(parts[i].trim())) found.add(parts[i].trim());
        }
        r.block(found.size());
        for (String id : found) {
            String entries = tables.get(id).toString();
            r.row().f("1326", id + "," + entries.split(",").length + "," + entries);
        }
        return r;
    }

    @SuppressWarnings("unchecked")
    private byte[] signBoard(String id, Map<String, Object> a, String board) {
        String name = (String) ((Map<String, Object>) data.get("boards")).get(board);
        if (name == null) return new Answer(id, "没有该板块").text();
        List<Object> signed = (List<Object>) a.computeIfAbsent("boards", k -> new ArrayList<>());
        String text = signed.contains(board) ? "您已开通" + name + "交易权限" : name + "交易权限开通成功";
        if (!signed.contains(board)) signed.add(board);
        return new Answer(id, null).block(1).row().f("1208", text).text();
    }

    private byte[] repayInfo(String id, Map<String, Object> a, Map<String, String> f) {
        if ("5".equals(f.get("1026"))) {
            return new Answer(id, null).block(1).row().f("1462", money((Long) a.get("cash"))).f("1463", money((Long) a.get("debt"))).text();
        }
        String code = f.get("1036");
        if (stock(code) == null) return new Answer(id, "证券代码不存在").text();
        return new Answer(id, null).block(1).row().f("1462", shares(a, "avail", code)).f("1463", shares(a, "owe", code)).text();
    }

    @SuppressWarnings("unchecked")
    private byte[] repay(String id, Map<String, Object> a, Map<String, String> f) {
        if ("5".equals(f.get("1026"))) {
            long amount;
            try {
                amount = cents(f.get("1041"));
            } catch (RuntimeException e) {
                amount = 0;
            }
            long cash = (Long) a.get("cash"), debt = (Long) a.get("debt");
            if (amount <= 0) return new Answer(id, "还款金额无效").text();
            if (amount > cash) return new Answer(id, "可用资金不足").text();
            if (amount > debt) return new Answer(id, "还款金额超过需还款额").text();
            a.put("cash", cash - amount);
            a.put("debt", debt - amount);
        } else {
            String code = f.get("1036");
            long qty;
            try {
                qty = Long.parseLong(f.get("1040"));
            } catch (RuntimeException e) {
                qty = 0;
            }
            if (stock(code) == null) return new Answer(id, "证券代码不存在").text();
            long avail = shares(a, "avail", code), owe = shares(a, "owe", code);
            if (qty <= 0) return new Answer(id, "还券数量无效").text();
            if (qty > avail) return new Answer(id, "可用数量不足").text();
            if (qty > owe) return new Answer(id, "还券数量超过需还数量").text();
            ((Map<String, Object>) a.get("avail")).put(code, avail - qty);
            ((Map<String, Object>) a.get("owe")).put(code, owe - qty);
        }
        return new Answer(id, null).block(1).row().f("1042", ++contract).text();
    }

    private byte[] institutions(String id, Map<String, Object> a, String stage) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> i : list("institutions")) {
            if ("2".equals(stage) || list(a, "otc").contains(i.get("code"))) rows.add(i);
        }
        Answer r = new Answer(id, null);
        if ("1".equals(stage)) r.f("1289", rows.size());
        r.block(rows.size());
        for (Map<String, Object> i : rows) r.row().f("6110", i.get("code")).f("3195", i.get("name"));
        return r.text();
    }

    @SuppressWarnings("unchecked")
    private byte[] openInstitution(String id, Map<String, Object> a, String code) {
        for (Map<String, Object> i : list("institutions")) {
            if (i.get("code").equals(code)) {
                List<Object> otc = (List<Object>) a.get("otc");
                if (otc.contains(code)) return new Answer(id, "已在该登记机构开户").text();
                otc.add(code);
                return new Answer(id, null).block(1).row().f("1208", i.get("name") + "开户成功").text();
            }
        }
        return new Answer(id, "登记机构不存在").text();
    }

    /** An answer record being written. */
    private static final class Answer {
        private final StringBuilder b = new StringBuilder();
        private int rows;

        Answer(String requestId, String error) {
            f("21004", Integer.parseInt(requestId) + 1).f("21008", error == null ? "0" : "-1").f("21009", error == null ? "" : error);
        }

        Answer f(String key, Object value) {
            b.append(key).append('=').append(value).append('\u0001');
            return this;
        }

        Answer block(int count) {
            rows = 0;
            return f("21000", count);
        }

        Answer row() {
            return f("21001", rows++);
        }

        byte[] text() {
            return b.toString().getBytes(StandardCharsets.UTF_8);
        }
    }

    private static Map<String, String> fields(String text) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String field : text.split("\u0001")) {
            int eq = field.indexOf('=');
            if (eq > 0) m.put(field.substring(0, eq), field.substring(eq + 1));
        }
        return m;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> stock(String code) {
        return code == null ? null : (Map<String, Object>) ((Map<String, Object>) data.get("stocks")).get(code);
    }

    @SuppressWarnings("unchecked")
    private static long shares(Map<String, Object> a, String kind, String code) {
        Object n = ((Map<String, Object>) a.get(kind)).get(code);
        return n == null ? 0 : ((Number) n).longValue();
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> list(String key) {
        return (List<Map<String, Object>>) data.get(key);
    }

    @SuppressWarnings("unchecked")
    private List<Object> list2(String key) {
        return (List<Object>) data.get(key);
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> list(Map<String, Object> m, String key) {
        return (List<T>) m.get(key);
    }

    private static long cents(String amount) {
        return Math.round(Double.parseDouble(amount) * 100);
    }

    private static String money(long cents) {
        return String.format(java.util.Locale.US, "%.2f", cents / 100.0);
    }

    private static byte[] concat(byte[]... parts) {
        Out o = new Out();
        for (byte[] p : parts) o.raw(p);
        return o.toBytes();
    }

    static byte[] aes(byte[] d, byte[] key) throws Exception {
        Cipher c = Cipher.getInstance("AES/CTR/NoPadding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        return c.doFinal(d);
    }
}
