// The project's stand-in server: the older market requests of the WindowsManager screens on TCP 127.0.0.1:12346.
package standin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.ToDoubleFunction;

/**
 * Framing as the binary protocol on 12345 (BinaryServer): int32 length, int64 session (0), sub-requests uint16 type,
 * int32 body length, body; one reply frame of sub-replies per request frame. Little-endian; strings int16 length + UTF-8.
 * 2955 list: int16 market, int16 field mask, byte sort type, byte descending, int16 start, int16 count. Reply: uint16
 * market, uint16 mask (only bits 0, 3-7 of the asked ones), uint16 total, uint16 rows; per row string code, string name,
 * byte decimals, byte 0, uint32 close, uint32 0, uint32 price, uint32 high, uint32 low, uint32 turnover in 10000s
 * (packed); bit 0: uint16 0 + uint32 volume (packed); bit 3: uint16 volume ratio (2 dp); bit 4: uint16 turnover rate
 * (hundredths); bit 5: int16 rise speed; bit 6: int16 commission ratio; bit 7: byte stop flag, int32 P/E, int32 P/B.
 * Packed = low 30 bits shifted left by 8 times the top 2 bits. 2963 has no answer.
 * 2908 recommend: string sender number, string array of friend numbers; reply byte 0 when the sender is a member (or
 * the service number) and every friend number is a mobile number, else 1; kept recommendations are remembered.
 * Data: data/old/market.json (members, NEEQ stock table by market code).
 */
public final class OldMarket {
    private final List<Map<String, Object>> stocks;
    private final List<Object> members;
    private final List<String> recommended = new ArrayList<>();

    @SuppressWarnings("unchecked")
    private OldMarket(File dataDir) throws Exception {
        Map<String, Object> data = (Map<String, Object>) Json.parse(new String(Files.readAllBytes(new File(dataDir, "old/market.json").toPath()), StandardCharsets.UTF_8));
        stocks = (List<Map<String, Object>>) data.get("neeq");
        members = (List<Object>) data.get("members");
    }

    public static void start(File dataDir) throws Exception {
        OldMarket market = new OldMarket(dataDir);
        BinaryServer server = new BinaryServer();
        server.on(2955, market::list);
        server.on(2908, market::recommend);
        server.on(2963, (s, in) -> null);
        server.listen(12346);
    }

    private static long n(Map<String, Object> s, String key) {
        return ((Number) s.get(key)).longValue();
    }

    private static ToDoubleFunction<Map<String, Object>> sortKey(int type) {
        switch (type) {
            case 4: return s -> n(s, "price");
            case 1: return s -> (n(s, "price") - n(s, "close")) / (double) n(s, "close");
            case 2: return s -> n(s, "volume");
            case 3: return s -> n(s, "amount");
            case 22: return s -> (n(s, "high") - n(s, "low")) / (double) n(s, "close");
            case 25: return s -> n(s, "speed");
            case 21: return s -> n(s, "turnover");
            case 20: return s -> n(s, "volumeRatio");
            case 26: return s -> n(s, "commission");
            case 23: return s -> n(s, "pe");
            case 24: return s -> n(s, "pb");
            default: return s -> Double.parseDouble(s.get("code").toString());
        }
    }

    private byte[] list(BinaryServer.Session session, In in) {
        int market = in.u16(), mask = in.u16() & 0xF9, sort = in.u8(), desc = in.u8(), start = in.u16(), count = in.u16();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> s : stocks) {
            if (n(s, "market") == market) rows.add(s);
        }
        Comparator<Map<String, Object>> order = Comparator.comparingDouble(sortKey(sort));
        rows.sort(desc == 1 ? order.reversed() : order);
        List<Map<String, Object>> page = rows.subList(Math.min(start, rows.size()), Math.min(start + count, rows.size()));
        Out o = new Out().u16(market).u16(mask).u16(rows.size()).u16(page.size());
        for (Map<String, Object> s : page) {
            o.str(s.get("code").toString()).str(s.get("name").toString()).u8((int) n(s, "decimals")).u8(0)
                    .i32((int) n(s, "close")).i32(0).i32((int) n(s, "price")).i32((int) n(s, "high")).i32((int) n(s, "low"))
                    .i32(pack(n(s, "amount")));
            if ((mask & 1) != 0) o.u16(0).i32(pack(n(s, "volume")));
            if ((mask & 8) != 0) o.u16((int) n(s, "volumeRatio"));
            if ((mask & 16) != 0) o.u16((int) n(s, "turnover"));
            if ((mask & 32) != 0) o.u16((int) n(s, "speed"));
            if ((mask & 64) != 0) o.u16((int) n(s, "commission"));
            if ((mask & 128) != 0) o.u8((int) n(s, "stop")).i32((int) n(s, "pe")).i32((int) n(s, "pb"));
        }
        return o.toBytes();
    }

    private static int pack(long v) {
        int e = 0;
        while (v >= 1 << 30) {
            v >>= 8;
            e++;
        }
        return (int) v | e << 30;
    }

    private synchronized byte[] recommend(BinaryServer.Session session, In in) {
        String sender = in.str();
        int n = in.u16();
        boolean ok = sender.equals("400-00000000") || members.contains(sender);
        List<String> friends = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            String friend = in.str();
            ok &= friend.matches("1\\d{10}");
            friends.add(friend);
        }
        if (ok) recommended.addAll(friends);
        return new Out().u8(ok ? 0 : 1).toBytes();
    }
}
