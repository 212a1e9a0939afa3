// Stand-in for the app's ad-settings server: a loopback HTTP server that serves the ad settings
// JSON at /kichimomo_android_ad.json (200) and answers 404 for any other path.
package jp.telnevan.kichimomo.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class AdSettingsServer {

    public static final int DEFAULT_PORT = 18089;
    public static final String FILE_NAME = "kichimomo_android_ad.json";

    private final HttpServer mServer;

    private AdSettingsServer(HttpServer server) {
        mServer = server;
    }

    /** Serves the class path resource kichimomo_android_ad.json. */
    public static AdSettingsServer start(int port) throws IOException {
        try (InputStream in = AdSettingsServer.class.getClassLoader().getResourceAsStream(FILE_NAME)) {
            if (in == null) {
                throw new IOException("not on the class path: " + FILE_NAME);
            }
            return start(port, new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Serves the given JSON. */
    public static AdSettingsServer start(int port, String json) throws IOException {
        final byte[] body = json.getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", (HttpExchange ex) -> {
            boolean found = ex.getRequestURI().getPath().equals("/" + FILE_NAME);
            if (found) {
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            }
            ex.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            if (found) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(body);
                }
            }
            ex.close();
        });
        server.start();
        return new AdSettingsServer(server);
    }

    public void stop() {
        mServer.stop(0);
    }
}
