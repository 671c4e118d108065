// The project's stand-in server: the ad hosts. Bid requests (the bid host) and native-ad (SSP) requests
// (ads-one.example/ssp) are answered from the ad table data/ads/ads.json: an ad for a slot in the table, "no ad"
// otherwise. Monitor and tracker GETs (events.example/track/...) are counted; /hits/KEY on that host reads a count
// (KEY: a tracker path after /track/, ssp/SLOT_ID or bid/IMP_ID for served requests). Also the download-link resolve
// (ads-one.example/click/ID), the files of the ads (ads-one.example/files/...) and the gift config
// (rebo.cloudportal.example/wap/data/hit/...).
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class Ads {
    private static final String BID_HOST = "u.l.qq.com";
    private static final String AD_HOST = "ads-one.example";
    private static final String EVENT_HOST = "events.example";

    private final File dir;
    private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();

    private Ads(File dir) {
        this.dir = dir;
    }

    public static void register(HttpRouter router, File dataDir) {
        Ads ads = new Ads(new File(dataDir, "ads"));
        router.add(BID_HOST, "/", ads::bid);
        router.add(AD_HOST, "/ssp", ads::ssp);
        router.add(AD_HOST, "/click/", ads::click);
        router.add(AD_HOST, "/files/", HttpRouter.files(new File(ads.dir, "files"), "/files/"));
        router.add(EVENT_HOST, "/track/", ex -> {
            ads.count(ex.getRequestURI().getPath().substring("/track/".length()));
            HttpRouter.send(ex, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
        });
        router.add(EVENT_HOST, "/hits/", ex -> {
            AtomicInteger n = ads.hits.get(ex.getRequestURI().getPath().substring("/hits/".length()));
            HttpRouter.send(ex, 200, "text/plain", String.valueOf(n == null ? 0 : n.get()).getBytes(StandardCharsets.UTF_8));
        });
        router.add("rebo.cloudportal.example", "/wap/data/hit/", HttpRouter.files(new File(ads.dir, "hit"), "/wap/data/hit/"));
    }

    private void count(String key) {
        hits.computeIfAbsent(key, k -> new AtomicInteger()).incrementAndGet();
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> table(String part) throws IOException {
        String text = new String(Files.readAllBytes(new File(dir, "ads.json").toPath()), StandardCharsets.UTF_8);
        return (Map<String, Object>) ((Map<String, Object>) Json.parse(text)).get(part);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> body(HttpExchange ex) throws IOException {
        try {
            return (Map<String, Object>) Json.parse(new String(readAll(ex), StandardCharsets.UTF_8));
        } catch (IllegalArgumentException | ClassCastException e) {
            return Collections.emptyMap();
        }
    }

    private static byte[] readAll(HttpExchange ex) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static List<String> track(String event, String id) {
        return Collections.singletonList("http://" + EVENT_HOST + "/track/" + event + "/" + id);
    }

    /** A bid request: {requestId, imps:[{impressionId}]} -> one bid for a known impression, none otherwise. */
    @SuppressWarnings("unchecked")
    private void bid(HttpExchange ex) throws IOException {
        Map<String, Object> req = body(ex);
        List<Object> imps = req.get("imps") instanceof List ? (List<Object>) req.get("imps") : Collections.emptyList();
        String imp = imps.isEmpty() ? null : (String) ((Map<String, Object>) imps.get(0)).get("impressionId");
        Map<String, Object> ad = imp == null ? null : (Map<String, Object>) table("bids").get(imp);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("responseId", String.valueOf(req.get("requestId")));
        if (ad == null) {
            reply.put("seatBids", Collections.emptyList());
            reply.put("noBidReason", 1);
        } else {
            count("bid/" + imp);
            Map<String, Object> ext = new LinkedHashMap<>();
            ext.put("adUrls", ad.get("adUrls"));
            ext.put("title", ad.get("title"));
            ext.put("clickUrl", ad.get("clickUrl"));
            ext.put("impressionUrls", track("bidshow", imp));
            ext.put("clickMonitorUrls", track("bidclick", imp));
            Map<String, Object> bid = new LinkedHashMap<>();
            bid.put("bidId", "bid-" + imp + "-" + hits.get("bid/" + imp));
            bid.put("impId", imp);
            bid.put("width", ad.get("width"));
            bid.put("height", ad.get("height"));
            bid.put("ext", ext);
            reply.put("seatBids", Collections.singletonList(Collections.singletonMap("bids", Collections.singletonList(bid))));
        }
        HttpRouter.json(ex, reply);
    }

    /** A native-ad request: {banner:{slotId}} -> the slot's material with its monitor links, or no ad. */
    @SuppressWarnings("unchecked")
    private void ssp(HttpExchange ex) throws IOException {
        Map<String, Object> banner = (Map<String, Object>) body(ex).get("banner");
        String slot = banner == null ? null : (String) banner.get("slotId");
        Map<String, Object> ad = slot == null ? null : (Map<String, Object>) table("ssp").get(slot);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("success", true);
        if (ad == null) {
            reply.put("adData", Collections.emptyList());
        } else {
            count("ssp/" + slot);
            Map<String, Object> material = new LinkedHashMap<>((Map<String, Object>) ad.get("material"));
            String id = (String) material.get("materialId");
            for (String event : Arrays.asList("impression", "click", "dstart", "dend", "istart", "iend")) {
                material.put(event + "MonitorUrls", track(event, id));
            }
            Map<String, Object> ads = new LinkedHashMap<>();
            ads.put("adSlot", slot);
            ads.put("materialType", 2);
            ads.put("adSrc", ad.get("adSrc"));
            ads.put("nativeMaterial", material);
            reply.put("adCacheTime", ad.get("adCacheTime"));
            reply.put("adData", new ArrayList<>(Collections.singletonList(ads)));
        }
        HttpRouter.json(ex, reply);
    }

    /** The download-link resolve of a material: {detail:{name, url (with CLICK_ID), clickId}}. */
    @SuppressWarnings("unchecked")
    private void click(HttpExchange ex) throws IOException {
        String id = ex.getRequestURI().getPath().substring("/click/".length());
        count("resolve/" + id);
        Map<String, Object> site = (Map<String, Object>) table("sites").get(id);
        if (site == null) {
            HttpRouter.send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        Map<String, Object> detail = new LinkedHashMap<>(site);
        detail.put("clickId", "c" + hits.get("resolve/" + id));
        HttpRouter.json(ex, Collections.singletonMap("detail", detail));
    }
}
