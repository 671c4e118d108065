// The project's stand-in server: the advisor host advisor.example (data/advisor/advisor.json).
// API (port 8413): POST /Api/getAccessTokenKey {"token"} -> base64 of AES/ECB/PKCS5 (the app's data key) of
// {"data":{"md5Key","pubKey"}} for a known token; POST /Api/commitHelpDiagnose {"data": hex of RSA (PKCS#1, in
// blocks, the handed-out public key) of {appSign, advisorId, positionJson, configName, timestamp, sign}} where
// sign = upper hex MD5(md5Key + timestamp + md5Key) -> {"header":{"error":"200"}}, else another error code.
// Web pages (port 8412, over TLS): /index?appSign= (the advisors), /advisor?id=&appSign=, /homePage?appSign= (the
// diagnoses this app sent). Diagnoses are kept in memory.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class Advisor {
    private static final String HOST = "advisor.example";
    private final Map<?, ?> data;
    private final List<Map<String, Object>> diagnoses = Collections.synchronizedList(new ArrayList<>());

    private Advisor(Map<?, ?> data) {
        this.data = data;
    }

    public static void register(HttpRouter router, File dataDir) throws IOException {
        Advisor a = new Advisor((Map<?, ?>) Json.parse(new String(Files.readAllBytes(new File(dataDir, "advisor/advisor.json").toPath()), StandardCharsets.UTF_8)));
        router.add(HOST, "/Api/getAccessTokenKey", a::token);
        router.add(HOST, "/Api/commitHelpDiagnose", a::diagnose);
        router.add(HOST, "/index", ex -> a.page(ex, "投顾专家", a.advisors(query(ex, "appSign"))));
        router.add(HOST, "/advisor", ex -> a.page(ex, "投顾详情", a.advisor(query(ex, "id"))));
        router.add(HOST, "/homePage", ex -> a.page(ex, "个人中心", a.sent(query(ex, "appSign"))));
    }

    private void token(HttpExchange ex) throws IOException {
        Object token = ((Map<?, ?>) Json.parse(new String(readAll(ex), StandardCharsets.UTF_8))).get("token");
        if (!((List<?>) data.get("tokens")).contains(token)) {
            HttpRouter.json(ex, header("401", "token无效"));
            return;
        }
        Map<String, Object> keys = new LinkedHashMap<>();
        keys.put("md5Key", data.get("md5Key"));
        keys.put("pubKey", data.get("publicKey"));
        try {
            Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(String.valueOf(data.get("dataKey")).getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] sealed = aes.doFinal(Json.write(Collections.singletonMap("data", keys)).getBytes(StandardCharsets.UTF_8));
            HttpRouter.send(ex, 200, "text/plain; charset=utf-8", Base64.getEncoder().encode(sealed));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void diagnose(HttpExchange ex) throws IOException {
        Map<?, ?> inner;
        try {
            String hex = String.valueOf(((Map<?, ?>) Json.parse(new String(readAll(ex), StandardCharsets.UTF_8))).get("data"));
            byte[] sealed = new byte[hex.length() / 2];
            for (int i = 0; i < sealed.length; i++) sealed[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(String.valueOf(data.get("privateKey")))));
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, key);
            ByteArrayOutputStream plain = new ByteArrayOutputStream();
            int block = ((java.security.interfaces.RSAKey) key).getModulus().bitLength() / 8;
            for (int i = 0; i < sealed.length; i += block) plain.write(rsa.doFinal(sealed, i, Math.min(block, sealed.length - i)));
            inner = (Map<?, ?>) Json.parse(new String(plain.toByteArray(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            HttpRouter.json(ex, header("400", "数据无法解密"));
            return;
        }
        String md5Key = String.valueOf(data.get("md5Key"));
        if (!((List<?>) data.get("appSigns")).contains(inner.get("appSign"))) {
            HttpRouter.json(ex, header("401", "未登记的应用"));
        } else if (!md5Hex(md5Key + inner.get("timestamp") + md5Key).equals(inner.get("sign"))) {
            HttpRouter.json(ex, header("403", "签名错误"));
        } else if (advisor(String.valueOf(inner.get("advisorId"))) == null) {
            HttpRouter.json(ex, header("404", "投顾不存在"));
        } else {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("appSign", inner.get("appSign"));
            d.put("advisorId", inner.get("advisorId"));
            d.put("positionJson", inner.get("positionJson"));
            diagnoses.add(d);
            HttpRouter.json(ex, header("200", ""));
        }
    }

    private static Map<String, Object> header(String error, String msg) {
        Map<String, Object> h = new LinkedHashMap<>();
        h.put("error", error);
        h.put("msg", msg);
        return Collections.singletonMap("header", h);
    }

    private String advisors(String appSign) {
        if (!((List<?>) data.get("appSigns")).contains(appSign)) return null;
        StringBuilder b = new StringBuilder();
        for (Object o : (List<?>) data.get("advisors")) {
            Map<?, ?> a = (Map<?, ?>) o;
            b.append("<p><a href=\"/advisor?id=").append(a.get("id")).append("&appSign=").append(appSign).append("\">")
                    .append(a.get("name")).append("</a></p>");
        }
        return b.toString();
    }

    private String advisor(String id) {
        for (Object o : (List<?>) data.get("advisors")) {
            Map<?, ?> a = (Map<?, ?>) o;
            if (String.valueOf(a.get("id")).equals(id)) return "<h2>" + a.get("name") + "</h2><p>" + a.get("intro") + "</p>";
        }
        return null;
    }

    private String sent(String appSign) {
        if (!((List<?>) data.get("appSigns")).contains(appSign)) return null;
        StringBuilder b = new StringBuilder("<p>已发送的诊断：</p>");
        synchronized (diagnoses) {
            for (Map<String, Object> d : diagnoses) {
                if (appSign.equals(d.get("appSign"))) b.append("<p>").append(advisor(String.valueOf(d.get("advisorId")))).append("</p>");
            }
        }
        return b.toString();
    }

    private void page(HttpExchange ex, String title, String body) throws IOException {
        String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + (body == null ? "<p>无法打开此页面</p>" : body) + "</body></html>";
        HttpRouter.send(ex, body == null ? 403 : 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String query(HttpExchange ex, String name) throws IOException {
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String pair : q.split("&")) {
                if (pair.startsWith(name + "=")) return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
            }
        }
        return "";
    }

    private static String md5Hex(String text) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02X", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
