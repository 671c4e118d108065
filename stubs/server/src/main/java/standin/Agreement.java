// The project's stand-in server: privacy-agreement version lookup and tip files (data/agreement/<productId>.json).
package standin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Agreement {
    private static final String HOST = "api.example";

    public static void register(HttpRouter router, File dataDir) {
        File dir = new File(dataDir, "agreement");
        router.add(HOST, "/agreement/", HttpRouter.files(dir, "/agreement/"));
        String versionPrefix = "/api/getLastVersionByName/";
        router.add(HOST, versionPrefix, ex -> {
            String name = ex.getRequestURI().getPath().substring(versionPrefix.length());
            File tip = new File(dir, name);
            if (name.contains("/") || !tip.isFile()) {
                HttpRouter.json(ex, Collections.singletonMap("data", null));
                return;
            }
            List<?> list = (List<?>) Json.parse(new String(Files.readAllBytes(tip.toPath()), StandardCharsets.UTF_8));
            Map<?, ?> header = (Map<?, ?>) ((Map<?, ?>) list.get(0)).get("header");
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("vs", header.get("vs"));
            entry.put("downloadUrl", "http://" + HOST + ":8411/agreement/" + name);
            HttpRouter.json(ex, Collections.singletonMap("data", Collections.singletonMap(name, entry)));
        });
    }
}
