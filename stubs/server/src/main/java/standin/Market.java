// The project's stand-in server: market handlers (static 2939, dynamic 2940, the chart series 2941-2943, self-stock
// quotes and market lists 2955, stock search 2990) from data/stocks.json and data/markets.json
// and the users' self-stock lists (3003/110 download / upload / merge) seeded from data/selfstocks.json.
package standin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class Market {
    private final Map<String, Map<String, Object>> stocks = new LinkedHashMap<>();
    private final Map<String, List<String>> selfStocks = new LinkedHashMap<>();
    private final Map<String, Integer> versions = new LinkedHashMap<>();
    private final Map<String, List<String>> markets = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public Market(File dataDir) throws Exception {
        for (Object o : (List<?>) Json.parse(read(new File(dataDir, "stocks.json")))) {
            Map<String, Object> s = (Map<String, Object>) o;
            stocks.put((String) s.get("code"), s);
        }
        Map<String, Object> lists = (Map<String, Object>) Json.parse(read(new File(dataDir, "selfstocks.json")));
        for (Map.Entry<String, Object> e : lists.entrySet()) {
            selfStocks.put(e.getKey(), new ArrayList<>((List<String>) e.getValue()));
            versions.put(e.getKey(), 1);
        }
        loadMarkets(dataDir);
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    public void register(BinaryServer b) {
        b.on(2939, this::staticData);
        b.on(2940, this::dynamicData);
        b.on(2941, this::minuteData);
        b.on(2942, this::fiveDayData);
        b.on(2943, this::kData);
        b.on(2955, this::quotes);
        b.on(3003, 110, this::selfStockSync);
        registerSearch(b);
    }

    private void registerSearch(BinaryServer b) {
        b.on(2990, this::search);
    }

    // 2990 stock search: str text -> u16 n, n x (str code, str name): the table's stocks whose code (with or without
    // its market prefix) or name holds the text, in table order; empty text finds nothing.
    private byte[] search(BinaryServer.Session session, In in) {
        String text = in.str().trim().toUpperCase();
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> s : stocks.values()) {
            if (!text.isEmpty() && (((String) s.get("code")).contains(text) || ((String) s.get("name")).contains(text))) {
                found.add(s);
            }
        }
        Out o = new Out().u16(found.size());
        for (Map<String, Object> s : found) {
            o.str((String) s.get("code")).str((String) s.get("name"));
        }
        return o.toBytes();
    }

    private static int num(Map<String, Object> s, String key) {
        Object v = s.get(key);
        return v == null ? 0 : ((Number) v).intValue();
    }

    // str code, str name, u8 type, u8 decimals, u16 unit, i32 preClose, upLimit, downLimit, shares, settlement,
    // then u8, i32, u8, u16 (none kept here); an unknown code gets an empty body.
    private byte[] staticData(BinaryServer.Session session, In in) {
        Map<String, Object> s = stocks.get(in.str());
        if (s == null) return new byte[0];
        return new Out().str((String) s.get("code")).str((String) s.get("name")).u8(num(s, "type"))
                .u8(num(s, "decimals")).u16(num(s, "unit")).i32(num(s, "preClose")).i32(num(s, "upLimit"))
                .i32(num(s, "downLimit")).i32(num(s, "shares")).i32(0).u8(0).i32(0).u8(0).u16(0).toBytes();
    }

    // u8 status 0, i32 latest, nine i32 (open, high, low, volume, amount, four unused), u16 0,
    // u16 n, n x (i32 price, i32 volume): the sell levels, then the buy levels.
    private byte[] dynamicData(BinaryServer.Session session, In in) {
        Map<String, Object> s = stocks.get(in.str());
        if (s == null) return new byte[0];
        Out o = new Out().u8(0).i32(num(s, "latest")).i32(num(s, "open")).i32(num(s, "high")).i32(num(s, "low"))
                .i32(num(s, "volume")).i32(num(s, "amount")).i32(0).i32(0).i32(0).i32(0).u16(0);
        List<?> sell = (List<?>) s.get("sell");
        List<?> buy = (List<?>) s.get("buy");
        o.u16(sell.size() + buy.size());
        for (List<?> levels : new List<?>[] {sell, buy}) {
            for (Object l : levels) {
                List<?> level = (List<?>) l;
                o.i32(((Number) level.get(0)).intValue()).i32(((Number) level.get(1)).intValue());
            }
        }
        return o.toBytes();
    }

    // 2941 the day's minutes: str code -> u16 points (241), u16 n, n x (i32 time hhmm, price, average, volume,
    // buy - sell volume, cumulative DDX x1000, buy and sell volume); an unknown code gets an empty body.
    private byte[] minuteData(BinaryServer.Session session, In in) {
        Map<String, Object> s = stocks.get(in.str());
        if (s == null) return new byte[0];
        Out o = new Out().u16(241).u16(241);
        for (long[] m : minutes(s, days(s)[DAYS - 1])) {
            for (long v : m) o.i32((int) v);
        }
        return o.toBytes();
    }

    // 2942 five days: str code -> i32 close before them, u8 5, per day oldest first: i32 date, i32 previous close,
    // u16 n, n x (i32 time, price, average, volume).
    private byte[] fiveDayData(BinaryServer.Session session, In in) {
        Map<String, Object> s = stocks.get(in.str());
        if (s == null) return new byte[0];
        long[][] days = days(s);
        Out o = new Out().i32((int) days[DAYS - 5][7]).u8(5);
        for (int d = DAYS - 5; d < DAYS; d++) {
            o.i32((int) days[d][0]).i32((int) days[d][7]).u16(241);
            for (long[] m : minutes(s, days[d])) {
                for (int k = 0; k < 4; k++) o.i32((int) m[k]);
            }
        }
        return o.toBytes();
    }

    // 2943 K bars: str code, u8 period (6 day, 7 week, 8 month) -> u16 n, n x (i32 date, open, high, low, close,
    // i64 volume, amount), oldest first; a week's or month's bar joins its days and carries its last day's date.
    private byte[] kData(BinaryServer.Session session, In in) {
        Map<String, Object> s = stocks.get(in.str());
        int period = in.u8();
        if (s == null) return new byte[0];
        List<long[]> bars = new ArrayList<>();
        for (long[] d : days(s)) {
            long key = period == 6 ? d[0] : period == 7 ? (d[8] + 3) / 7 : d[0] / 100;
            long[] b = bars.isEmpty() ? null : bars.get(bars.size() - 1);
            if (b == null || b[8] != key) {
                bars.add(b = d.clone());
                b[8] = key;
            } else {
                b[0] = d[0];
                b[2] = Math.max(b[2], d[2]);
                b[3] = Math.min(b[3], d[3]);
                b[4] = d[4];
                b[5] += d[5];
                b[6] += d[6];
            }
        }
        Out o = new Out().u16(bars.size());
        for (long[] b : bars) {
            o.i32((int) b[0]).i32((int) b[1]).i32((int) b[2]).i32((int) b[3]).i32((int) b[4]).i64(b[5]).i64(b[6]);
        }
        return o.toBytes();
    }

    private static final int DAYS = 250;

    // A year of daily bars back from today, oldest first: {date yyyyMMdd, open, high, low, close, volume, amount,
    // previous close, epoch day}. Today's is the row's quote, the day before closes at preClose, each earlier close
    // steps back by up to 3% drawn from a generator seeded by the code, volumes and amounts scale the row's.
    private static long[][] days(Map<String, Object> s) {
        Random r = new Random(((String) s.get("code")).hashCode());
        long[][] d = new long[DAYS][];
        LocalDate date = LocalDate.now();
        long vol = Math.max(1, num(s, "volume")), latest = num(s, "latest"), close = latest, prev = num(s, "preClose");
        for (int i = DAYS - 1; i >= 0; i--) {
            boolean today = i == DAYS - 1;
            long open = today ? num(s, "open") : prev * (995 + r.nextInt(11)) / 1000;
            long high = today ? num(s, "high") : Math.max(open, close) * (1000 + r.nextInt(20)) / 1000;
            long low = today ? num(s, "low") : Math.min(open, close) * (1000 - r.nextInt(20)) / 1000;
            long v = today ? vol : vol * (50 + r.nextInt(101)) / 100;
            d[i] = new long[] {date.getYear() * 10000 + date.getMonthValue() * 100 + date.getDayOfMonth(), open, high,
                    low, close, v, num(s, "amount") * v / vol * close / latest, prev, date.toEpochDay()};
            close = prev;
            prev = prev * 1000 / (970 + r.nextInt(61));
            do date = date.minusDays(1); while (date.getDayOfWeek().getValue() > 5);
        }
        return d;
    }

    // A day's 241 minutes (9:30-11:30, 13:01-15:00) as 2941 sends them: the price runs from the open to the day's
    // low before noon and its high after (the other way round on a day that closes below its open) and on to the
    // close, with small steps kept within them; the day's volume is spread over the minutes, each split into buying and selling
    // by the price's move (DDX: the running buy - sell over the day's volume).
    private static long[][] minutes(Map<String, Object> s, long[] day) {
        Random r = new Random(((String) s.get("code")).hashCode() * 31L + day[0]);
        long high = day[2], low = day[3], vol = Math.max(1, day[5]), last = day[7];
        boolean up = day[4] >= day[1];
        long[] at = {0, 1 + r.nextInt(119), 120 + r.nextInt(120), 240};
        long[] px = {day[1], up ? low : high, up ? high : low, day[4]};
        long[] w = new long[241];
        long total = 0, cumW = 0, cumVol = 0, amount = 0, diff = 0;
        for (int i = 0; i < 241; i++) total += w[i] = 50 + r.nextInt(100);
        int jitter = (int) (high - low) / 20;
        long[][] m = new long[241][];
        for (int i = 0; i < 241; i++) {
            int k = i < at[1] ? 0 : i < at[2] ? 1 : 2;
            long p = px[k] + (px[k + 1] - px[k]) * (i - at[k]) / (at[k + 1] - at[k]);
            if (i != at[k] && i != 240) p = Math.max(low, Math.min(high, p + r.nextInt(2 * jitter + 1) - jitter));
            cumW += w[i];
            long v = vol * cumW / total - cumVol;
            cumVol += v;
            amount += p * v;
            long buy = v * ((p >= last ? 55 : 15) + r.nextInt(30)) / 100;
            diff += 2 * buy - v;
            int minute = i <= 120 ? 570 + i : 660 + i;
            m[i] = new long[] {minute / 60 * 100 + minute % 60, p, cumVol == 0 ? p : amount / cumVol, v, 2 * buy - v,
                    diff * 1000 / vol, buy, v - buy};
            last = p;
        }
        return m;
    }

    // i32 list id, i32 field mask, u16 n, n codes -> i32 list id, i32 field mask, i32 n asked, i32 rows,
    // rows x (str code, str name, u8 decimals, u8 type, i32 latest, preClose, high, low).
    private byte[] quotes(BinaryServer.Session session, In in) {
        int list = in.i32();
        int mask = in.i32();
        int n = in.u16();
        if (n == 0 && in.more()) return marketList(list, mask, in);
        Out rows = new Out();
        int found = 0;
        for (int i = 0; i < n; i++) {
            Map<String, Object> s = stocks.get(in.str());
            if (s == null) continue;
            found++;
            row(rows, s);
        }
        return new Out().i32(list).i32(mask).i32(n).i32(found).raw(rows.toBytes()).toBytes();
    }

    // markets.json: market name -> the code prefixes of its stocks in the stock table.
    @SuppressWarnings("unchecked")
    private void loadMarkets(File dataDir) throws Exception {
        Map<String, Object> m = (Map<String, Object>) Json.parse(read(new File(dataDir, "markets.json")));
        for (Map.Entry<String, Object> e : m.entrySet()) markets.put(e.getKey(), (List<String>) e.getValue());
    }

    // 2955 market list (no codes given): str market name, str index/plate code, u16 start, u16 count. The market's
    // stocks are the members the stock table names for the index/plate code (or for the stock of that name), else
    // the table's stocks under the market's code prefixes; none for a market the data does not hold.
    // Reply as for quotes, its third value the market's whole count, its rows from start on.
    @SuppressWarnings("unchecked")
    private byte[] marketList(int list, int mask, In in) {
        String name = in.str();
        String plate = in.str();
        int start = in.u16();
        int count = in.u16();
        List<String> codes = new ArrayList<>();
        Map<String, Object> owner = stocks.get(plate);
        for (Map<String, Object> s : stocks.values()) {
            if (owner == null && name.equals(s.get("name")) && s.get("members") != null) owner = s;
        }
        if (owner != null && owner.get("members") != null) {
            for (Object c : (List<?>) owner.get("members")) if (stocks.containsKey(c)) codes.add((String) c);
        } else if (markets.containsKey(name)) {
            for (String code : stocks.keySet()) {
                for (String prefix : markets.get(name)) {
                    if (code.startsWith(prefix)) {
                        codes.add(code);
                        break;
                    }
                }
            }
        }
        Out rows = new Out();
        int found = 0;
        for (int i = start; i < codes.size() && found < count; i++, found++) {
            row(rows, stocks.get(codes.get(i)));
        }
        return new Out().i32(list).i32(mask).i32(codes.size()).i32(found).raw(rows.toBytes()).toBytes();
    }

    private static void row(Out rows, Map<String, Object> s) {
        rows.str((String) s.get("code")).str((String) s.get("name")).u8(num(s, "decimals")).u8(num(s, "type"))
                .i32(num(s, "latest")).i32(num(s, "preClose")).i32(num(s, "high")).i32(num(s, "low"));
    }

    // 3003/110: str user, u8 action (0 download, 1 upload, 2 merge), i32 version, u16 n, n codes.
    // Reply: u8 ret (0 ok, 1 not the session's user), i32 version, u16 n, n x (str code, str name).
    private synchronized byte[] selfStockSync(BinaryServer.Session session, In in) {
        String name = in.str();
        int action = in.u8();
        in.i32();
        List<String> codes = new ArrayList<>();
        for (int n = in.u16(); n > 0; n--) codes.add(in.str());
        if (session.user == null || !name.equals(session.user.get("name"))) return new Out().u8(1).toBytes();
        List<String> cloud = selfStocks.computeIfAbsent(name, k -> new ArrayList<>());
        if (action == 1) cloud.clear();
        if (action != 0) {
            for (String code : codes) {
                if (!cloud.contains(code)) cloud.add(code);
            }
            versions.merge(name, 1, Integer::sum);
        }
        Out o = new Out().u8(0).i32(versions.getOrDefault(name, 0)).u16(cloud.size());
        for (String code : cloud) {
            Map<String, Object> s = stocks.get(code);
            o.str(code).str(s == null ? code : (String) s.get("name"));
        }
        return o.toBytes();
    }
}
