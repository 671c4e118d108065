// The project's stand-in server: the broker of the new-generation trade protocol on TCP 12347.
// Frame: int32 little-endian length + record text (UTF-8). Record: "id=value" pairs joined by \u0001.
// Request: 21004 function id, 1207 session token and 1016 fund account after login, then the fields.
// Answer: 21004 request id + 1, 21008 status (0 success, -1 failure), 21009 message, header fields,
// 21000 row count, then each row opened by 21002=index and followed by its fields. Lists are paged by
// 1206 (offset) and 1277 (count, empty = all) and carry the total in 1289.
// Data: data/trade/accounts.json (fund accounts, password, kind 0 normal / 1 margin / 2 options, cash,
// shareholder accounts, holdings) and data/trade/market.json (stock table, vote codes). Orders, cancels
// and transfers change the in-memory book; nothing is written back.
package standin;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class Broker {
    private final List<Map<String, Object>> accounts;
    private final Map<String, Object> market;
    private final Map<String, Map<String, Object>> sessions = new ConcurrentHashMap<>();
    private final List<Map<String, String>> orders = new ArrayList<>();
    private int nextContract = 1001;

    @SuppressWarnings("unchecked")
    public Broker(File dataDir) throws IOException {
        accounts = (List<Map<String, Object>>) Json.parse(read(new File(dataDir, "trade/accounts.json")));
        market = (Map<String, Object>) Json.parse(read(new File(dataDir, "trade/market.json")));
        threeBoard = (Map<String, Object>) Json.parse(read(new File(dataDir, "trade/threeboard.json")));
        funds = (Map<String, Object>) Json.parse(read(new File(dataDir, "trade/funds.json")));
        hk = (Map<String, Object>) Json.parse(read(new File(dataDir, "trade/hk.json")));
        credit = (Map<String, Object>) Json.parse(read(new File(dataDir, "trade/credit.json")));
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    /** Also serves the trade field dictionary the app downloads (dictionary.example). */
    public void register(HttpRouter router, File dataDir) {
        String prefix = "/api/downloadJsonByName/";
        router.add("dictionary.example", prefix, HttpRouter.files(new File(dataDir, "trade/dictionary"), prefix));
    }

    /** Binds at once (before the ports the test launcher waits for), then accepts on its own thread. */
    public void listen(int port) {
        ServerSocket server;
        try {
            server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            System.out.println("stand-in: cannot serve port " + port + ": " + e);
            return;
        }
        System.out.println("stand-in: broker on port " + port);
        Main.thread(() -> {
            while (true) {
                Socket s = server.accept();
                Main.thread(() -> serve(s));
            }
        });
    }

    private void serve(Socket s) throws IOException {
        try (Socket socket = s) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            while (true) {
                byte[] head = new byte[4];
                in.readFully(head);
                byte[] body = new byte[(head[0] & 0xFF) | (head[1] & 0xFF) << 8 | (head[2] & 0xFF) << 16 | (head[3] & 0xFF) << 24];
                in.readFully(body);
                byte[] answer = answer(new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                int n = answer.length;
                out.write(new byte[]{(byte) n, (byte) (n >> 8), (byte) (n >> 16), (byte) (n >> 24)});
                out.write(answer);
                out.flush();
            }
        } catch (EOFException e) {
            // the app closed the connection
        }
    }

    /** One answer being built. */
    private static final class Reply {
        final Map<String, String> head = new LinkedHashMap<>();
        final List<Map<String, String>> rows = new ArrayList<>();

        Map<String, String> row() {
            Map<String, String> r = new LinkedHashMap<>();
            rows.add(r);
            return r;
        }
    }

    private static final class Failure extends RuntimeException {
        Failure(String message) {
            super(message);
        }
    }

    synchronized String answer(String text) {
        Map<String, String> req = new LinkedHashMap<>();
        for (String pair : text.split("\u0001")) {
            int eq = pair.indexOf('=');
            if (eq > 0) req.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        int fid = Integer.parseInt(req.getOrDefault("21004", "0"));
        Reply reply = new Reply();
        String status = "0", message = "";
        try {
            handle(fid, req, reply);
        } catch (Failure e) {
            status = "-1";
            message = e.getMessage();
            reply.rows.clear();
        }
        StringBuilder b = new StringBuilder();
        b.append("21004=").append(fid + 1).append('\u0001').append("21008=").append(status).append('\u0001')
                .append("21009=").append(message).append('\u0001');
        for (Map.Entry<String, String> e : reply.head.entrySet()) b.append(e.getKey()).append('=').append(e.getValue()).append('\u0001');
        b.append("21000=").append(reply.rows.size()).append('\u0001');
        for (int i = 0; i < reply.rows.size(); i++) {
            b.append("21002=").append(i).append('\u0001');
            for (Map.Entry<String, String> e : reply.rows.get(i).entrySet()) b.append(e.getKey()).append('=').append(e.getValue()).append('\u0001');
        }
        return b.toString();
    }

    private void handle(int fid, Map<String, String> req, Reply reply) {
        if (fid == 11100) {
            login(req, reply);
            return;
        }
        Map<String, Object> acc = sessions.get(req.getOrDefault("1207", ""));
        if (acc == null || !String.valueOf(acc.get("account")).equals(req.get("1016"))) throw new Failure("会话已失效，请重新登录");
        if (fundSplitMerge(fid, acc, req, reply)) return;
        switch (fid) {
            case 11102: {
                Map<String, Object> stock = stock(req.get("1036"));
                Map<String, String> r = reply.row();
                r.put("1021", str(stock.get("market")));
                r.put("1036", str(stock.get("code")));
                r.put("1037", str(stock.get("name")));
                r.put("1181", String.valueOf(sellable(acc, str(stock.get("code")))));
                break;
            }
            case 11104: {
                BigDecimal value = BigDecimal.ZERO, profit = BigDecimal.ZERO;
                for (Map<String, Object> h : holdings(acc)) {
                    BigDecimal price = num(stock(str(h.get("code"))).get("price"));
                    BigDecimal qty = num(h.get("qty"));
                    value = value.add(price.multiply(qty));
                    profit = profit.add(price.subtract(num(h.get("cost"))).multiply(qty));
                }
                BigDecimal cash = num(acc.get("cash"));
                Map<String, String> r = reply.row();
                r.put("1087", money(cash.add(value)));
                r.put("1065", money(value));
                r.put("1064", money(profit));
                r.put("1078", money(cash));
                r.put("1079", money(cash));
                break;
            }
            case 11110:
                maxQuantity(acc, req.get("1036"), "0", req.get("1041"), reply);
                break;
            case 12124:
                if ("3".equals(req.get("2315"))) {
                    hkMaxQuantity(acc, req, reply);
                    break;
                }
                maxQuantity(acc, req.get("1036"), req.getOrDefault("1026", "0"), req.get("1041"), reply);
                break;
            case 12130:
            case 12764:
                for (Map<String, Object> h : holdings(acc)) {
                    if (!match(req.get("1036"), str(h.get("code")))) continue;
                    Map<String, Object> stock = stock(str(h.get("code")));
                    BigDecimal price = num(stock.get("price")), qty = num(h.get("qty"));
                    Map<String, String> r = reply.row();
                    r.put("1021", str(stock.get("market")));
                    r.put("1019", shareholder(acc, str(stock.get("market"))));
                    r.put("1036", str(h.get("code")));
                    r.put("1037", str(stock.get("name")));
                    r.put("1060", qty.toBigInteger().toString());
                    r.put("1061", String.valueOf(sellable(acc, str(h.get("code")))));
                    r.put("1062", money(num(h.get("cost"))));
                    r.put("1064", money(price.subtract(num(h.get("cost"))).multiply(qty)));
                    r.put("1065", money(price.multiply(qty)));
                }
                page(req, reply);
                break;
            case 11132:
            case 11146:
            case 22028:
                for (Map<String, String> o : orders) {
                    if (!o.get("1016").equals(acc.get("account")) || !match(req.get("1036"), o.get("1036"))
                            || !match(req.get("1019"), o.get("1019"))) continue;
                    if (fid != 22028 && !"已报".equals(o.get("1043"))) continue;
                    Map<String, String> r = reply.row();
                    r.putAll(o);
                    r.remove("1016");
                }
                page(req, reply);
                break;
            case 22010:
                cancel(acc, req, reply);
                break;
            case 11154:
            case 12154:
                shareholderRows("0".equals(req.get("1552")) ? ordinaryAccount(acc) : acc, reply);
                break;
            case 12014:
            case 12026:
            case 12134:
            case 12230:
            case 12232:
                order(acc, req, reply);
                break;
            case 12150: {
                stock(req.get("1036"));
                int qty = integer(req.get("1040"), "划转数量");
                if (qty <= 0) throw new Failure("划转数量必须大于0");
                reply.row().put("1042", String.valueOf(nextContract++));
                break;
            }
            case 12882: {
                Object codes = ((Map<?, ?>) market.get("votes")).get(req.getOrDefault("6075", ""));
                if (codes != null) for (Object c : (List<?>) codes) reply.row().put("1036", str(c));
                break;
            }
            default:
                throw new Failure("暂不支持该功能（" + fid + "）");
            case 22076:
                threeBoard(req, reply);
                break;
            case 12138:
            case 12140:
            case 12142:
            case 12144:
            case 12146:
            case 22064:
            case 22066:
            case 3:
            case 4:
                orderList(fid, acc, req, reply);
                break;
            case 12126:
            case 12028:
            case 12322:
            case 12324:
                debts(acc, fid == 12126 || fid == 12322, fid == 12126 || fid == 12028, req, reply);
                break;
            case 12156:
                assetsAndDebts(acc, reply);
                break;
            case 12958:
                extensions(acc, req, reply);
                break;
            case 12956:
                extend(acc, req, reply);
                break;
            case 12152:
            case 12254:
                creditStocks(acc, fid == 12152 ? "collateral" : "shortable", req, reply);
                break;
            case 12972:
            case 12974:
                creditHoldings(acc, fid == 12972, req, reply);
                break;
            case 12924:
            case 12938:
            case 11148:
            case 12510:
            case 12024:
            case 12522:
            case 12556:
            case 12558:
                newStocks(fid, acc, req, reply);
                break;
            case 12990:
                appropriateness(acc, req, reply);
                break;
            case 11916:
                fundLookup(acc, req, reply);
                break;
            case 12082:
                addPlan(acc, req, reply);
                break;
            case 12912:
                for (Map<String, String> o : orders) {
                    if (o.get("1016").equals(acc.get("account")) && o.containsKey("1027")) reply.row().putAll(o);
                }
                for (Map<String, String> r : reply.rows) r.remove("1016");
                page(req, reply);
                break;
            case 11906:
                for (Map.Entry<String, Long> e : fundPositions(acc).entrySet()) {
                    Map<String, Object> f = fund(e.getKey());
                    Map<String, String> r = reply.row();
                    r.put("1036", e.getKey());
                    r.put("1037", str(f.get("name")));
                    r.put("1060", String.valueOf(e.getValue()));
                    r.put("1061", String.valueOf(e.getValue()));
                    r.put("1181", str(f.get("nav")));
                    r.put("1065", money(num(f.get("nav")).multiply(BigDecimal.valueOf(e.getValue()))));
                }
                page(req, reply);
                break;
            case 11926:
                for (Map.Entry<?, ?> e : taAccounts(acc).entrySet()) {
                    Map<String, String> r = reply.row();
                    r.put("1089", str(e.getKey()));
                    r.put("1115", str(e.getValue()));
                }
                page(req, reply);
                break;
            case 12654:
                hkHoldings(acc, req, reply);
                break;
            case 12656:
                for (Map<String, String> o : hkOrders) {
                    if (o.get("1016").equals(acc.get("account")) && "已报".equals(o.get("1043"))) {
                        reply.row().putAll(o);
                        reply.rows.get(reply.rows.size() - 1).remove("1016");
                    }
                }
                page(req, reply);
                break;
            case 12670:
                hkQuote(req, reply);
                break;
            case 12678:
                for (Object o : (List<?>) hk.get("bands")) {
                    List<?> band = (List<?>) o;
                    Map<String, String> r = reply.row();
                    r.put("1175", str(band.get(0)));
                    r.put("1174", str(band.get(1)));
                    r.put("6027", str(band.get(2)));
                    r.put("6028", req.getOrDefault("6028", ""));
                }
                break;
            case 12650:
                hkOrder(acc, req, reply);
                break;
        }
    }

    private void login(Map<String, String> req, Reply reply) {
        for (Map<String, Object> acc : accounts) {
            if (str(acc.get("account")).equals(req.get("1016")) && str(acc.get("kind")).equals(req.getOrDefault("1552", "0"))) {
                if (!str(acc.get("password")).equals(req.get("1030"))) break;
                String token = UUID.randomUUID().toString();
                sessions.put(token, acc);
                reply.head.put("1207", token);
                reply.head.put("21010", str(acc.get("name")));
                reply.head.put("1320", str(acc.get("risk")));
                reply.head.put("1830", str(acc.get("credit")));
                shareholderRows(acc, reply);
                return;
            }
        }
        throw new Failure("账号或密码错误");
    }

    /** One row a shareholder account of the login: market, account, main flag. */
    private static void shareholderRows(Map<String, Object> acc, Reply reply) {
        for (Object o : (List<?>) acc.get("shareholders")) {
            Map<?, ?> sh = (Map<?, ?>) o;
            Map<String, String> r = reply.row();
            r.put("1021", str(sh.get("market")));
            r.put("1019", str(sh.get("account")));
            r.put("1394", str(sh.get("main")));
        }
    }

    private void maxQuantity(Map<String, Object> acc, String code, String direction, String price, Reply reply) {
        Map<String, Object> stock = stock(code);
        long qty;
        if ("1".equals(direction)) {
            qty = sellable(acc, code);
        } else {
            BigDecimal p = price == null || price.trim().isEmpty() ? num(stock.get("price")) : new BigDecimal(price.trim());
            qty = p.signum() <= 0 ? 0 : num(acc.get("cash")).divide(p, 0, RoundingMode.DOWN).longValue() / 100 * 100;
        }
        Map<String, String> r = reply.row();
        r.put("1036", str(stock.get("code")));
        r.put("1061", String.valueOf(qty));
    }

    @SuppressWarnings("unchecked")
    private void order(Map<String, Object> acc, Map<String, String> req, Reply reply) {
        Map<String, Object> stock = stock(req.get("1036"));
        String direction = req.getOrDefault("1026", "0");
        int qty = integer(req.get("1040"), "委托数量");
        BigDecimal price = num(req.get("1041"));
        if (qty <= 0) throw new Failure("委托数量必须大于0");
        if (price.signum() <= 0) throw new Failure("委托价格必须大于0");
        String code = str(stock.get("code"));
        if (shareholder(acc, str(stock.get("market"))).isEmpty()) throw new Failure("股东账号不正确");
        if ("1".equals(direction)) {
            if (qty > sellable(acc, code)) throw new Failure("可卖数量不足");
        } else {
            if (qty % 100 != 0) throw new Failure("买入数量必须为100的整数倍");
            BigDecimal cost = price.multiply(BigDecimal.valueOf(qty));
            if (cost.compareTo(num(acc.get("cash"))) > 0) throw new Failure("可用资金不足");
            acc.put("cash", num(acc.get("cash")).subtract(cost));
        }
        String contract = String.valueOf(nextContract++);
        Map<String, String> o = new LinkedHashMap<>();
        o.put("1016", str(acc.get("account")));
        o.put("1019", shareholder(acc, str(stock.get("market"))));
        o.put("1021", str(stock.get("market")));
        o.put("1026", "1".equals(direction) ? "1" : "0");
        o.put("1036", code);
        o.put("1037", str(stock.get("name")));
        o.put("1040", String.valueOf(qty));
        o.put("1041", money(price));
        o.put("1042", contract);
        o.put("1043", "已报");
        o.put("1047", "0");
        o.put("1800", contract);
        o.put("1864", o.get("1019"));
        orders.add(o);
        Map<String, String> r = reply.row();
        r.put("1042", contract);
        r.put("1800", contract);
        r.put("1864", o.get("1864"));
    }

    private void cancel(Map<String, Object> acc, Map<String, String> req, Reply reply) {
        for (Map<String, String> o : orders) {
            if (o.get("1800").equals(req.get("1800")) && o.get("1016").equals(acc.get("account")) && "已报".equals(o.get("1043"))) {
                o.put("1043", "已撤");
                if ("0".equals(o.get("1026"))) {
                    acc.put("cash", num(acc.get("cash")).add(num(o.get("1041")).multiply(num(o.get("1040")))));
                }
                reply.row().put("1042", o.get("1042"));
                return;
            }
        }
        throw new Failure("该委托不存在或已不可撤单");
    }

    /** Held quantity less what open sell orders hold. */
    private long sellable(Map<String, Object> acc, String code) {
        long qty = 0;
        for (Map<String, Object> h : holdings(acc)) if (str(h.get("code")).equals(code)) qty += num(h.get("qty")).longValue();
        for (Map<String, String> o : orders) {
            if (o.get("1016").equals(acc.get("account")) && o.get("1036").equals(code) && "1".equals(o.get("1026")) && "已报".equals(o.get("1043"))) {
                qty -= Long.parseLong(o.get("1040"));
            }
        }
        return qty;
    }

    private static void page(Map<String, String> req, Reply reply) {
        int total = reply.rows.size();
        int offset = Math.max(0, integerOr(req.get("1206"), 0));
        int count = integerOr(req.get("1277"), total);
        List<Map<String, String>> page = new ArrayList<>(reply.rows.subList(Math.min(offset, total), Math.min(total, offset + Math.max(count, 0))));
        reply.rows.clear();
        reply.rows.addAll(page);
        reply.head.put("1289", String.valueOf(total));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> holdings(Map<String, Object> acc) {
        return (List<Map<String, Object>>) acc.get("holdings");
    }

    private static String shareholder(Map<String, Object> acc, String marketCode) {
        for (Object o : (List<?>) acc.get("shareholders")) {
            Map<?, ?> sh = (Map<?, ?>) o;
            if (str(sh.get("market")).equals(marketCode)) return str(sh.get("account"));
        }
        return "";
    }

    private Map<String, Object> stock(String code) {
        for (Object o : (List<?>) market.get("stocks")) {
            @SuppressWarnings("unchecked") Map<String, Object> s = (Map<String, Object>) o;
            if (str(s.get("code")).equals(code == null ? "" : code.trim())) return s;
        }
        throw new Failure("证券代码不存在");
    }

    private static boolean match(String filter, String value) {
        return filter == null || filter.isEmpty() || filter.equals(value);
    }

    private static int integer(String v, String what) {
        try {
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            throw new Failure(what + "不正确");
        }
    }

    private static int integerOr(String v, int def) {
        try {
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static BigDecimal num(Object v) {
        try {
            return new BigDecimal(String.valueOf(v).trim());
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String str(Object v) {
        return v == null ? "" : v instanceof Double ? BigDecimal.valueOf((Double) v).stripTrailingZeros().toPlainString() : String.valueOf(v);
    }

    private Map<String, Object> threeBoard;

    /** 22076: three-board stocks of list 6292 (2 purchase, 1 enquiry) whose days meet 1022..1023, or the one of 1036. */
    private void threeBoard(Map<String, String> req, Reply reply) {
        String from = req.getOrDefault("1022", ""), to = req.getOrDefault("1023", "");
        for (Object o : (List<?>) threeBoard.get("stocks")) {
            Map<?, ?> s = (Map<?, ?>) o;
            String start = day(s.get("fromDay")), end = day(s.get("toDay"));
            if (!str(s.get("list")).equals(req.get("6292")) || !match(req.get("1036"), str(s.get("code")))
                    || start.compareTo(to) > 0 || end.compareTo(from) < 0) continue;
            Map<String, String> r = reply.row();
            r.put("1036", str(s.get("code")));
            r.put("1037", str(s.get("name")));
            r.put("1021", str(s.get("market")));
            r.put("2422", str(s.get("priceCap")));
            r.put("2423", str(s.get("priceFloor")));
            r.put("2323", str(s.get("purchaseCap")));
            r.put("6281", str(s.get("purchaseFloor")));
            r.put("2283", start);
            r.put("1023", end);
            r.put("1383", str(s.get("unit")));
            r.put("6293", str(s.get("transferType")));
            r.put("1116", str(s.get("purchasePrice")));
        }
        page(req, reply);
    }

    /** Orders of the login's shareholder accounts: all (today / history), cancellable (12140) or dealt (deal lists). */
    private void orderList(int fid, Map<String, Object> acc, Map<String, String> req, Reply reply) {
        boolean deals = fid == 12142 || fid == 12146 || fid == 22066 || fid == 4;
        for (Map<String, String> o : orders) {
            if (!o.get("1016").equals(acc.get("account")) || !shareholder(acc, o.get("1021")).equals(o.get("1019"))
                    || !match(req.get("1036"), o.get("1036"))) continue;
            if (fid == 12140 && !"已报".equals(o.get("1043"))) continue;
            if (deals && integerOr(o.get("1047"), 0) <= 0) continue;
            Map<String, String> r = reply.row();
            r.putAll(o);
            r.remove("1016");
        }
        page(req, reply);
    }

    private static String day(Object offset) {
        return java.time.LocalDate.now().plusDays(Long.parseLong(str(offset))).format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
    }

    /** Credit data (data/trade/credit.json): debts, limits, collateral and shortable stocks, new issues, lots, wins, quotas. */
    private final Map<String, Object> credit;

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> credit(String name) {
        Object list = credit.get(name);
        return list instanceof List ? (List<Map<String, Object>>) list : new ArrayList<>();
    }

    private static void creditAccount(Map<String, Object> acc) {
        if (!"1".equals(str(acc.get("kind")))) throw new Failure("请使用信用账户登录");
    }

    private List<Map<String, Object>> mine(Map<String, Object> acc, String name) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> m : credit(name)) if (str(m.get("account")).equals(acc.get("account"))) rows.add(m);
        return rows;
    }

    private void debts(Map<String, Object> acc, boolean financing, boolean open, Map<String, String> req, Reply reply) {
        creditAccount(acc);
        for (Map<String, Object> d : mine(acc, "debts")) {
            if ("financing".equals(d.get("kind")) != financing || Boolean.TRUE.equals(d.get("open")) != open) continue;
            Map<String, Object> stock = stock(str(d.get("code")));
            Map<String, String> r = reply.row();
            r.put("1042", str(d.get("contract")));
            r.put("1036", str(stock.get("code")));
            r.put("1037", str(stock.get("name")));
            r.put("1040", str(d.get("qty")));
            r.put("6300", money(num(d.get("amount"))));
            r.put("6301", money(num(d.get("interest"))));
            r.put("1023", str(d.get("date")));
            r.put("6302", str(d.get("due")));
        }
        page(req, reply);
    }

    /** Assets (cash and holdings at the quote table's prices) against the open debts: short debts at today's price. */
    private void assetsAndDebts(Map<String, Object> acc, Reply reply) {
        creditAccount(acc);
        BigDecimal value = BigDecimal.ZERO, financing = BigDecimal.ZERO, shorts = BigDecimal.ZERO;
        for (Map<String, Object> h : holdings(acc)) value = value.add(num(stock(str(h.get("code"))).get("price")).multiply(num(h.get("qty"))));
        for (Map<String, Object> d : mine(acc, "debts")) {
            if (!Boolean.TRUE.equals(d.get("open"))) continue;
            if ("financing".equals(d.get("kind"))) {
                financing = financing.add(num(d.get("amount"))).add(num(d.get("interest")));
            } else {
                shorts = shorts.add(num(stock(str(d.get("code"))).get("price")).multiply(num(d.get("qty")))).add(num(d.get("interest")));
            }
        }
        BigDecimal assets = num(acc.get("cash")).add(value), debt = financing.add(shorts);
        Map<?, ?> limits = (Map<?, ?>) credit.get("limits");
        Map<?, ?> limit = limits == null ? null : (Map<?, ?>) limits.get(str(acc.get("account")));
        Map<String, String> r = reply.row();
        r.put("1087", money(assets));
        r.put("1078", money(num(acc.get("cash"))));
        r.put("1065", money(value));
        r.put("6300", money(financing));
        r.put("6305", money(shorts));
        r.put("6306", money(debt));
        r.put("6307", debt.signum() == 0 ? "--" : assets.multiply(BigDecimal.valueOf(100)).divide(debt, 2, RoundingMode.HALF_UP) + "%");
        r.put("6308", limit == null ? "0.00" : money(num(limit.get("financing"))));
        r.put("6309", limit == null ? "0.00" : money(num(limit.get("short"))));
    }

    /** Collateral stocks with their conversion ratio, or shortable stocks with margin ratio and quantity. */
    private void creditStocks(Map<String, Object> acc, String name, Map<String, String> req, Reply reply) {
        creditAccount(acc);
        for (Map<String, Object> c : credit(name)) {
            if (!match(req.get("1036"), str(c.get("code")))) continue;
            Map<String, Object> stock = stock(str(c.get("code")));
            Map<String, String> r = reply.row();
            r.put("1036", str(stock.get("code")));
            r.put("1037", str(stock.get("name")));
            r.put("6303", str(c.get("ratio")));
            if (c.get("qty") != null) r.put("1061", str(c.get("qty")));
        }
        page(req, reply);
    }

    /** The ordinary (kind 0) account of the same client. */
    private Map<String, Object> ordinaryAccount(Map<String, Object> acc) {
        for (Map<String, Object> a : accounts) if (str(a.get("account")).equals(acc.get("account")) && "0".equals(str(a.get("kind")))) return a;
        throw new Failure("无普通账户");
    }

    /** Holdings of the ordinary account of the same client (12972) or of the credit account (12974). */
    private void creditHoldings(Map<String, Object> acc, boolean ordinary, Map<String, String> req, Reply reply) {
        creditAccount(acc);
        Map<String, Object> of = ordinary ? ordinaryAccount(acc) : acc;
        for (Map<String, Object> h : holdings(of)) {
            Map<String, Object> stock = stock(str(h.get("code")));
            BigDecimal price = num(stock.get("price")), qty = num(h.get("qty"));
            Map<String, String> r = reply.row();
            r.put("1036", str(stock.get("code")));
            r.put("1037", str(stock.get("name")));
            r.put("1060", qty.toBigInteger().toString());
            r.put("1061", String.valueOf(sellable(of, str(h.get("code")))));
            r.put("1062", money(num(h.get("cost"))));
            r.put("1065", money(price.multiply(qty)));
        }
        page(req, reply);
    }

    /** The credit account's contract extensions: contract, stock, due date before and after, state. */
    private void extensions(Map<String, Object> acc, Map<String, String> req, Reply reply) {
        creditAccount(acc);
        for (Map<String, Object> e : mine(acc, "extensions")) {
            Map<String, Object> stock = stock(str(e.get("code")));
            Map<String, String> r = reply.row();
            r.put("1042", str(e.get("contract")));
            r.put("1036", str(stock.get("code")));
            r.put("1037", str(stock.get("name")));
            r.put("6302", str(e.get("due")));
            r.put("6314", str(e.get("newDue")));
            r.put("1043", str(e.get("state")));
        }
        page(req, reply);
    }

    /** 12956: extends an open contract (1042) of the credit account once, by six months from its due date. */
    private void extend(Map<String, Object> acc, Map<String, String> req, Reply reply) {
        creditAccount(acc);
        for (Map<String, Object> d : mine(acc, "debts")) {
            if (!str(d.get("contract")).equals(req.get("1042")) || !Boolean.TRUE.equals(d.get("open"))) continue;
            for (Map<String, Object> e : mine(acc, "extensions")) {
                if (str(e.get("contract")).equals(req.get("1042"))) throw new Failure("该合约已申请展期");
            }
            java.time.format.DateTimeFormatter day = java.time.format.DateTimeFormatter.BASIC_ISO_DATE;
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("account", acc.get("account"));
            e.put("contract", d.get("contract"));
            e.put("code", d.get("code"));
            e.put("due", d.get("due"));
            e.put("newDue", java.time.LocalDate.parse(str(d.get("due")), day).plusMonths(6).format(day));
            e.put("state", "已申请");
            credit("extensions").add(e);
            reply.row().put("1042", str(d.get("contract")));
            return;
        }
        throw new Failure("该合约不能展期");
    }

    /** Today's new issues (12924 / 12938), the login's allotted numbers, winning lots and subscription quotas. */
    private void newStocks(int fid, Map<String, Object> acc, Map<String, String> req, Reply reply) {
        if (fid == 12556 || fid == 12558) {
            for (Map<String, Object> q : mine(acc, "quota")) {
                Map<String, String> r = reply.row();
                r.put("1021", str(q.get("market")));
                r.put("1019", shareholder(acc, str(q.get("market"))));
                r.put("6313", str(q.get("qty")));
            }
        } else if (fid == 12924 || fid == 12938) {
            for (Map<String, Object> i : credit("issues")) {
                Map<String, String> r = reply.row();
                r.put("1036", str(i.get("code")));
                r.put("1037", str(i.get("name")));
                r.put("1041", money(num(i.get("price"))));
                r.put("1040", str(i.get("max")));
                r.put("1023", str(i.get("date")));
            }
        } else {
            boolean lots = fid == 11148 || fid == 12510;
            for (Map<String, Object> l : mine(acc, lots ? "lots" : "wins")) {
                Map<String, String> r = reply.row();
                r.put("1036", str(l.get("code")));
                for (Map<String, Object> i : credit("issues")) {
                    if (str(i.get("code")).equals(str(l.get("code")))) {
                        r.put("1037", str(i.get("name")));
                        r.put("1041", money(num(i.get("price"))));
                    }
                }
                if (lots) {
                    r.put("6310", str(l.get("start")));
                    r.put("6311", str(l.get("count")));
                } else {
                    r.put("6312", str(l.get("qty")));
                }
            }
        }
        page(req, reply);
    }

    // Funds (data/trade/funds.json): the fund table (code, name, market, risk 1..5, company, nav, the
    // A/B parts of a structured fund), each client's shares and fund-company (TA) accounts; plus the
    // appropriateness controls issued (12990) that fund and HK-connect orders carry in 6225.
    private final Map<String, Object> funds;
    private final Map<String, String> controls = new LinkedHashMap<>();
    private static final List<String> RISK_LEVELS = java.util.Arrays.asList("保守型", "谨慎型", "稳健型", "积极型", "激进型");

    @SuppressWarnings("unchecked")
    private Map<String, Object> fund(String code) {
        for (Object o : (List<?>) funds.get("funds")) {
            if (str(((Map<?, ?>) o).get("code")).equals(code == null ? "" : code.trim())) return (Map<String, Object>) o;
        }
        return null;
    }

    /** A fund's risk level from the fund table; other products (stocks, HK connect) rate 3. */
    private int productRisk(String code) {
        Map<String, Object> f = fund(code);
        return f == null ? 3 : integerOr(str(f.get("risk")), 3);
    }

    /** 适当性: a product above the client's level is refused to the lowest level, else needs the client's confirmation (6226 "1"). */
    private void appropriateness(Map<String, Object> acc, Map<String, String> req, Reply reply) {
        String code = req.getOrDefault("1036", "");
        if (code.isEmpty()) throw new Failure("产品代码不能为空");
        int client = RISK_LEVELS.indexOf(str(acc.get("risk"))) + 1, product = productRisk(code);
        if (client <= 0) throw new Failure("您尚未进行风险承受能力评估，请先完成评估");
        Map<String, String> r = reply.row();
        if (product > client && client == 1) {
            throw new Failure("您的风险承受能力为" + acc.get("risk") + "，不能购买风险等级为R" + product + "的产品");
        } else if (product > client && !"1".equals(req.get("6226"))) {
            r.put("6224", "1");
            r.put("6227", "您的风险承受能力为" + acc.get("risk") + "，该产品风险等级为R" + product + "，高于您的承受能力，是否确认继续？");
            return;
        }
        String control = String.valueOf(nextContract++);
        controls.put(control, acc.get("account") + "|" + code);
        r.put("6225", control);
    }

    /** An order of a product above the client's level must carry the control its check gave. */
    private void requireControl(Map<String, Object> acc, String code, String control) {
        if (productRisk(code) <= RISK_LEVELS.indexOf(str(acc.get("risk"))) + 1) return;
        if (control == null || !(acc.get("account") + "|" + code).equals(controls.remove(control))) {
            throw new Failure("未通过适当性检查，不能交易该产品");
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, Long> fundPositions(Map<String, Object> acc) {
        Map<String, Object> all = (Map<String, Object>) funds.get("positions");
        Object mine = all.get(str(acc.get("account")));
        if (mine == null) all.put(str(acc.get("account")), mine = new LinkedHashMap<String, Object>());
        Map<String, Long> out = (Map<String, Long>) mine;
        for (Map.Entry<String, Long> e : out.entrySet()) e.setValue(num(e.getValue()).longValue());
        return out;
    }

    private Map<?, ?> taAccounts(Map<String, Object> acc) {
        Object mine = ((Map<?, ?>) funds.get("taAccounts")).get(str(acc.get("account")));
        return mine == null ? new LinkedHashMap<>() : (Map<?, ?>) mine;
    }

    /** 11102 for a fund code, 11110 (1026 70/71) and 11116: on-exchange split / merge of a structured fund. */
    private boolean fundSplitMerge(int fid, Map<String, Object> acc, Map<String, String> req, Reply reply) {
        String code = req.getOrDefault("1036", "").trim(), mark = req.getOrDefault("1026", "");
        Map<String, Object> f = fund(code);
        if (fid == 11102 && f != null) {
            Map<String, String> r = reply.row();
            r.put("1021", str(f.get("market")));
            r.put("1036", code);
            r.put("1037", str(f.get("name")));
            return true;
        }
        if ((fid != 11110 && fid != 11116) || (!"70".equals(mark) && !"71".equals(mark))) return false;
        if (f == null) throw new Failure("基金代码不存在");
        if (f.get("a") == null) throw new Failure("该基金不支持分拆合并");
        Map<String, Long> pos = fundPositions(acc);
        String a = str(f.get("a")), b = str(f.get("b"));
        long available = "70".equals(mark) ? pos.getOrDefault(code, 0L) : 2 * Math.min(pos.getOrDefault(a, 0L), pos.getOrDefault(b, 0L));
        if (fid == 11110) {
            reply.row().put("1061", String.valueOf(available));
            return true;
        }
        if (!shareholder(acc, str(f.get("market"))).equals(req.get("1019"))) throw new Failure("股东账号不正确");
        long qty = integer(req.get("1040"), "份额");
        if (qty <= 0 || qty % 2 != 0) throw new Failure("份额必须为大于0的偶数");
        if (qty > available) throw new Failure("可用份额不足");
        long sign = "70".equals(mark) ? 1 : -1;
        pos.put(code, pos.getOrDefault(code, 0L) - sign * qty);
        pos.put(a, pos.getOrDefault(a, 0L) + sign * qty / 2);
        pos.put(b, pos.getOrDefault(b, 0L) + sign * qty / 2);
        String contract = String.valueOf(nextContract++);
        Map<String, String> o = new LinkedHashMap<>();
        o.put("1016", str(acc.get("account")));
        o.put("1019", req.get("1019"));
        o.put("1021", str(f.get("market")));
        o.put("1026", mark);
        o.put("1027", "70".equals(mark) ? "分拆" : "合并");
        o.put("1036", code);
        o.put("1037", str(f.get("name")));
        o.put("1040", String.valueOf(qty));
        o.put("1042", contract);
        o.put("1043", "已成");
        o.put("1800", contract);
        orders.add(o);
        reply.row().put("1042", contract);
        return true;
    }

    /** 11916: the fund's name and the client's account at its company (TA account). */
    private void fundLookup(Map<String, Object> acc, Map<String, String> req, Reply reply) {
        Map<String, Object> f = fund(req.get("1090"));
        if (f == null) throw new Failure("基金代码不存在");
        Object ta = taAccounts(acc).get(str(f.get("company")));
        if (ta == null) throw new Failure("您尚未开立" + f.get("company") + "的基金账户");
        Map<String, String> r = reply.row();
        r.put("1090", str(f.get("code")));
        r.put("1091", str(f.get("name")));
        r.put("1115", str(ta));
    }

    private final List<Map<String, String>> plans = new ArrayList<>();

    /** 12082: a fixed-investment plan (amount 1093, dates 1022-1023, cycle type 1398 and value 1397). */
    private void addPlan(Map<String, Object> acc, Map<String, String> req, Reply reply) {
        Map<String, Object> f = fund(req.get("1090"));
        if (f == null) throw new Failure("基金代码不存在");
        if (taAccounts(acc).get(str(f.get("company"))) == null) throw new Failure("您尚未开立" + f.get("company") + "的基金账户");
        if (!str(taAccounts(acc).get(str(f.get("company")))).equals(req.get("1115"))) throw new Failure("基金账号不正确");
        if (num(req.get("1093")).signum() <= 0) throw new Failure("定投金额必须大于0");
        int start = integer(req.get("1022"), "开始日期"), end = integer(req.get("1023"), "结束日期");
        if (start < 19000101 || end < start) throw new Failure("定投日期不正确");
        String type = req.getOrDefault("1398", ""), value = req.getOrDefault("1397", "");
        int v = integerOr(value, 0);
        boolean ok = "3".equals(type) || ("0".equals(type) && v >= 1 && v <= 28) || (("1".equals(type) || "2".equals(type)) && v >= 1 && v <= 5);
        if (!ok) throw new Failure("定投周期不正确");
        requireControl(acc, str(f.get("code")), req.get("6225"));
        String contract = String.valueOf(nextContract++);
        Map<String, String> plan = new LinkedHashMap<>(req);
        plan.put("1042", contract);
        plans.add(plan);
        reply.row().put("1042", contract);
    }

    // HK connect (data/trade/hk.json): the HK stock table (price, best ask/bid, previous close, lot
    // size), the reference exchange rates (RMB per HKD), the price band table, each client's HK
    // holdings by connect market ("17" Shanghai, "21" Shenzhen). Requests carry 2315 "3".
    // Quote 12670 answers 1181 latest, 1167 ask, 1156 bid, 1178 previous close, 6036 lot, 6037/6038 rates.
    private final Map<String, Object> hk;
    private final List<Map<String, String>> hkOrders = new ArrayList<>();
    private final List<String> hkWarned = new ArrayList<>();

    private Map<String, Object> hkStock(String code) {
        for (Object o : (List<?>) hk.get("stocks")) {
            @SuppressWarnings("unchecked") Map<String, Object> s = (Map<String, Object>) o;
            if (str(s.get("code")).equals(code == null ? "" : code.trim())) return s;
        }
        throw new Failure("证券代码不存在");
    }

    private BigDecimal hkRate(String direction) {
        return num(((Map<?, ?>) hk.get("rates")).get("1".equals(direction) ? "sell" : "buy"));
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> hkHoldingsOf(Map<String, Object> acc) {
        Object list = ((Map<?, ?>) hk.get("holdings")).get(str(acc.get("account")));
        return list == null ? new ArrayList<>() : (List<Map<String, Object>>) list;
    }

    /** HK shares held in one connect market less what open sell orders hold. */
    private long hkSellable(Map<String, Object> acc, String marketCode, String code) {
        long qty = 0;
        for (Map<String, Object> h : hkHoldingsOf(acc)) {
            if (str(h.get("market")).equals(marketCode) && str(h.get("code")).equals(code)) qty += num(h.get("qty")).longValue();
        }
        for (Map<String, String> o : hkOrders) {
            if (o.get("1016").equals(acc.get("account")) && o.get("1021").equals(marketCode) && o.get("1036").equals(code)
                    && "1".equals(o.get("1026")) && "已报".equals(o.get("1043"))) {
                qty -= Long.parseLong(o.get("1040"));
            }
        }
        return qty;
    }

    private void hkQuote(Map<String, String> req, Reply reply) {
        Map<String, Object> s = hkStock(req.get("1036"));
        Map<String, String> r = reply.row();
        r.put("1021", req.getOrDefault("1021", "17"));
        r.put("1036", str(s.get("code")));
        r.put("1037", str(s.get("name")));
        r.put("1181", str(s.get("price")));
        r.put("1167", str(s.get("ask")));
        r.put("1156", str(s.get("bid")));
        r.put("1178", str(s.get("preClose")));
        r.put("6036", str(s.get("lot")));
        r.put("6037", hkRate("0").toPlainString());
        r.put("6038", hkRate("1").toPlainString());
    }

    /** 1462: whole lots the cash buys (at the buy rate) or the held lots; 6066: the odd shares held. */
    private void hkMaxQuantity(Map<String, Object> acc, Map<String, String> req, Reply reply) {
        Map<String, Object> s = hkStock(req.get("1036"));
        long lot = num(s.get("lot")).longValue();
        String p = req.getOrDefault("1041", "").trim();
        BigDecimal price = p.isEmpty() ? num(s.get("price")) : num(p);
        Map<String, String> r = reply.row();
        if ("55".equals(req.get("1026"))) {
            long qty = hkSellable(acc, req.get("1021"), str(s.get("code")));
            r.put("1462", String.valueOf(qty / lot * lot));
            r.put("6066", String.valueOf(qty % lot));
        } else {
            BigDecimal unit = price.multiply(hkRate("0"));
            long qty = unit.signum() <= 0 ? 0 : num(acc.get("cash")).divide(unit, 0, RoundingMode.DOWN).longValue();
            r.put("1462", String.valueOf(qty / lot * lot));
        }
    }

    private void hkHoldings(Map<String, Object> acc, Map<String, String> req, Reply reply) {
        String kind = req.getOrDefault("1026", "");
        String marketCode = "1".equals(kind) ? "17" : "4".equals(kind) ? "21" : null;
        for (Map<String, Object> h : hkHoldingsOf(acc)) {
            String m = str(h.get("market"));
            if (marketCode != null && !marketCode.equals(m)) continue;
            Map<String, Object> s = hkStock(str(h.get("code")));
            BigDecimal price = num(s.get("price")), qty = num(h.get("qty")), cost = num(h.get("cost"));
            BigDecimal profit = price.subtract(cost).multiply(qty);
            Map<String, String> r = reply.row();
            r.put("1036", str(s.get("code")));
            r.put("1037", str(s.get("name")));
            r.put("1019", shareholder(acc, m));
            r.put("1021", m);
            r.put("1060", qty.toBigInteger().toString());
            r.put("1061", String.valueOf(hkSellable(acc, m, str(s.get("code")))));
            r.put("1062", cost.setScale(3, RoundingMode.HALF_UP).toPlainString());
            r.put("1181", str(s.get("price")));
            r.put("1065", money(price.multiply(qty)));
            r.put("1064", money(profit));
            r.put("1320", cost.signum() == 0 ? "0.00" : money(profit.multiply(BigDecimal.valueOf(100)).divide(cost.multiply(qty), 2, RoundingMode.HALF_UP)));
        }
        page(req, reply);
    }

    /** Whether the price lies on a step of the band it falls in. */
    private boolean onBandStep(BigDecimal price) {
        for (Object o : (List<?>) hk.get("bands")) {
            List<?> band = (List<?>) o;
            BigDecimal low = num(band.get(0)), high = num(band.get(1));
            if (price.compareTo(low) >= 0 && price.compareTo(high) <= 0) {
                return price.subtract(low).remainder(num(band.get(2))).signum() == 0;
            }
        }
        return false;
    }

    /**
     * 12650: books an HK order (6014 1 auction limit, 2 enhanced limit, 3 odd lot, sell only). A price
     * more than 10% away from the latest first gets the prompt 1208; the same order sent again goes through.
     */
    private void hkOrder(Map<String, Object> acc, Map<String, String> req, Reply reply) {
        Map<String, Object> s = hkStock(req.get("1036"));
        String code = str(s.get("code")), marketCode = req.getOrDefault("1021", ""), direction = req.getOrDefault("1026", "0");
        if (!("17".equals(marketCode) || "21".equals(marketCode)) || !shareholder(acc, marketCode).equals(req.get("1019"))) {
            throw new Failure("股东账号不正确");
        }
        int qty = integer(req.get("1040"), "委托数量");
        BigDecimal price = num(req.get("1041"));
        long lot = num(s.get("lot")).longValue();
        boolean oddLot = "3".equals(req.get("6014"));
        if (qty <= 0) throw new Failure("委托数量必须大于0");
        if (price.signum() <= 0 || !onBandStep(price)) throw new Failure("委托价格不符合港股价位表");
        if (oddLot && (!"1".equals(direction) || qty >= lot)) throw new Failure("零股只能卖出，且数量须少于一手（" + lot + "股）");
        if (!oddLot && qty % lot != 0) throw new Failure("委托数量必须为每手股数（" + lot + "股）的整数倍");
        BigDecimal rmb = price.multiply(BigDecimal.valueOf(qty)).multiply(hkRate(direction));
        if ("1".equals(direction)) {
            if (qty > hkSellable(acc, marketCode, code)) throw new Failure("可卖数量不足");
        } else if (rmb.compareTo(num(acc.get("cash"))) > 0) {
            throw new Failure("可用资金不足");
        }
        if (!"1".equals(direction)) requireControl(acc, code, req.get("6225"));
        String key = acc.get("account") + "|" + marketCode + "|" + code + "|" + direction + "|" + price.toPlainString() + "|" + qty;
        BigDecimal latest = num(s.get("price"));
        if (price.subtract(latest).abs().multiply(BigDecimal.TEN).compareTo(latest) > 0 && !hkWarned.remove(key)) {
            hkWarned.add(key);
            reply.row().put("1208", "委托价格偏离现价超过10%，是否继续委托？");
            return;
        }
        if (!"1".equals(direction)) acc.put("cash", num(acc.get("cash")).subtract(rmb));
        String contract = String.valueOf(nextContract++);
        Map<String, String> o = new LinkedHashMap<>();
        o.put("1016", str(acc.get("account")));
        o.put("1019", req.get("1019"));
        o.put("1021", marketCode);
        o.put("1026", "1".equals(direction) ? "1" : "0");
        o.put("1036", code);
        o.put("1037", str(s.get("name")));
        o.put("1040", String.valueOf(qty));
        o.put("1041", price.setScale(3, RoundingMode.HALF_UP).toPlainString());
        o.put("1042", contract);
        o.put("1043", "已报");
        hkOrders.add(o);
        reply.row().put("1042", contract);
    }
}
