// The project's stand-in server: web content of the market screens (menus, home index, news lists and articles,
// the tip version check) from the files and the news table under data/market.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MarketWeb {
    private static final String NEWS_HOST = "mnews.stockportal.example";
    private static final int PAGE = 10;
    private static final Pattern STOCK_LIST = Pattern.compile("/wap/data/ipad/stock/([A-Z]{2})/\\w\\w/(\\w+)/list/(\\d+)\\.json");
    private static final Pattern TXS_LIST = Pattern.compile("/wap/data/news/txs/page_(\\d+)\\.json");
    private static final Pattern ARTICLE = Pattern.compile("/wap/news/(\\w+)\\.html");

    private final File dir;

    private MarketWeb(File dir) {
        this.dir = dir;
    }

    public static void register(HttpRouter router, File dataDir) {
        MarketWeb web = new MarketWeb(new File(dataDir, "market"));
        router.add(NEWS_HOST, "/wap/", HttpRouter.files(new File(web.dir, "mnews/wap"), "/wap/"));
        router.add(NEWS_HOST, "/wap/data/ipad/stock/", web::stockNews);
        router.add(NEWS_HOST, "/wap/data/news/txs/", web::newsTab);
        router.add(NEWS_HOST, "/wap/data/qs/common/notice862.json", ex -> web.list(ex, "notice", 1, null));
        router.add(NEWS_HOST, "/wap/news/", web::article);
        router.add("mnews.gw.com.cn", "/wap/news/", web::article);
        File tips = new File(dataDir, "agreement");
        router.add("config.example", "/tip/", HttpRouter.files(tips, "/tip/"));
        router.add("config.example", "/api/getLastVersionByName/", ex -> version(ex, tips));
    }

    @SuppressWarnings("unchecked")
    private Map<String, List<Map<String, Object>>> table() throws IOException {
        return (Map<String, List<Map<String, Object>>>) Json.parse(read(new File(dir, "news.json")));
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    /** .../stock/SH/00/600000/list/1.json: page 1 of the stock's news. */
    private void stockNews(HttpExchange ex) throws IOException {
        Matcher m = STOCK_LIST.matcher(ex.getRequestURI().getPath());
        if (!m.matches()) {
            HttpRouter.send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String base = "https://" + NEWS_HOST + ex.getRequestURI().getPath().replaceFirst("\\d+\\.json$", "");
        list(ex, m.group(1) + m.group(2), Integer.parseInt(m.group(3)), base);
    }

    private void newsTab(HttpExchange ex) throws IOException {
        Matcher m = TXS_LIST.matcher(ex.getRequestURI().getPath());
        if (!m.matches()) {
            HttpRouter.send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        list(ex, "txs", Integer.parseInt(m.group(1)), "https://" + NEWS_HOST + "/wap/data/news/txs/page_");
    }

    /** One page of a news list: error 1 for a list the table lacks; page addresses are base + n + ".json". */
    private void list(HttpExchange ex, String key, int page, String base) throws IOException {
        List<Map<String, Object>> all = table().get(key);
        Map<String, Object> out = new LinkedHashMap<>();
        if (all == null) {
            out.put("error", 1);
            HttpRouter.json(ex, out);
            return;
        }
        int last = Math.max(1, (all.size() + PAGE - 1) / PAGE);
        List<Map<String, Object>> news = new ArrayList<>();
        for (int i = (page - 1) * PAGE; i >= 0 && i < all.size() && i < page * PAGE; i++) {
            Map<String, Object> item = new LinkedHashMap<>(all.get(i));
            item.put("url", "https://" + NEWS_HOST + "/wap/news/" + item.get("id") + ".html");
            news.add(item);
        }
        out.put("error", 0);
        if (base != null) {
            out.put("lastPage", base + last + ".json");
            out.put("nextPage", base + Math.min(page + 1, last) + ".json");
        }
        out.put("news", news);
        HttpRouter.json(ex, out);
    }

    /** The article page of a news id, from whichever list holds it. */
    private void article(HttpExchange ex) throws IOException {
        Matcher m = ARTICLE.matcher(ex.getRequestURI().getPath());
        if (m.matches()) {
            for (List<Map<String, Object>> items : table().values()) {
                for (Map<String, Object> item : items) {
                    if (m.group(1).equals(String.valueOf(item.get("id")))) {
                        String html = "<html><body><h1>" + item.get("title") + "</h1><p>" + item.get("source") + " "
                                + item.get("otime") + "</p></body></html>";
                        HttpRouter.send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                }
            }
        }
        HttpRouter.send(ex, 404, "text/plain", new byte[0]);
    }

    /** /api/getLastVersionByName/8626.json: the tip file's version and where to fetch it. */
    private static void version(HttpExchange ex, File tips) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/api/getLastVersionByName/".length());
        File tip = new File(tips, name);
        if (name.contains("/") || !tip.isFile()) {
            HttpRouter.json(ex, Collections.singletonMap("data", null));
            return;
        }
        Map<?, ?> header = (Map<?, ?>) ((Map<?, ?>) ((List<?>) Json.parse(read(tip))).get(0)).get("header");
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("vs", header.get("vs"));
        entry.put("downloadUrl", "http://config.example:8411/tip/" + name);
        HttpRouter.json(ex, Collections.singletonMap("data", Collections.singletonMap(name, entry)));
    }
}
