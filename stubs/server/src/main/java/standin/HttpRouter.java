// The project's stand-in server: HTTP/HTTPS listeners and the router (Host header + path prefix -> handler).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class HttpRouter implements HttpHandler {
    private static final class Route {
        final String host, prefix;
        final HttpHandler handler;

        Route(String host, String prefix, HttpHandler handler) {
            this.host = host;
            this.prefix = prefix;
            this.handler = handler;
        }
    }

    private final List<Route> routes = new ArrayList<>();

    /** host null = any host; the longest matching prefix wins, a named host before any host. */
    public void add(String host, String prefix, HttpHandler handler) {
        routes.add(new Route(host, prefix, handler));
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        String path = ex.getRequestURI().getPath();
        Route best = null;
        for (Route r : routes) {
            if ((r.host == null || r.host.equalsIgnoreCase(host)) && path.startsWith(r.prefix)
                    && (best == null || r.prefix.length() > best.prefix.length()
                    || r.prefix.length() == best.prefix.length() && best.host == null)) {
                best = r;
            }
        }
        try {
            if (best == null) send(ex, 404, "text/plain", "no route".getBytes(StandardCharsets.UTF_8));
            else best.handler.handle(ex);
        } catch (RuntimeException e) {
            System.out.println("stand-in: " + host + path + " failed: " + e);
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    public static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }

    public static void json(HttpExchange ex, Object value) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", Json.write(value).getBytes(StandardCharsets.UTF_8));
    }

    /** Serves the files under dir by the path after prefix. */
    public static HttpHandler files(File dir, String prefix) {
        return ex -> {
            String rest = ex.getRequestURI().getPath().substring(prefix.length());
            File f = new File(dir, rest);
            if (rest.contains("..") || !f.isFile()) {
                send(ex, 404, "text/plain", new byte[0]);
                return;
            }
            String type = f.getName().endsWith(".json") ? "application/json; charset=utf-8"
                    : f.getName().endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
            send(ex, 200, type, Files.readAllBytes(f.toPath()));
        };
    }

    /** Listens on port (TLS when keyStore is given); a port that cannot be bound is reported and skipped. */
    public void listen(int port, File keyStore, char[] password) {
        try {
            // Only the loopback address is bound, so these ports answer on this machine alone,
            // unlike a public server, which other machines can reach.
            InetSocketAddress at = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
            HttpServer server;
            if (keyStore == null) {
                server = HttpServer.create(at, 50);
            } else {
                KeyStore ks = KeyStore.getInstance("PKCS12");
                try (FileInputStream in = new FileInputStream(keyStore)) {
                    ks.load(in, password);
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(ks, password);
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(kmf.getKeyManagers(), null, null);
                HttpsServer https = HttpsServer.create(at, 50);
                https.setHttpsConfigurator(new HttpsConfigurator(ssl));
                server = https;
            }
            server.createContext("/", this);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            System.out.println("stand-in: " + (keyStore == null ? "http" : "https") + " on port " + port);
        } catch (Exception e) {
            System.out.println("stand-in: cannot serve port " + port + ": " + e);
        }
    }
}
