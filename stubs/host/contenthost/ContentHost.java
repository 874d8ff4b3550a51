// Stand-in for the app's content host, a server that can't be reached here: see stubs/ in README.md.
// Serves the files under <root>/<host>/<path> over HTTP on this machine, from the first of its
// roots that holds one, and answers 404 for the rest.
// The app's fixed http:// URLs reach it through the JVM's http.proxyHost and http.proxyPort.
package contenthost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ContentHost {
    private static HttpServer server;

    /**
     * Starts the server once and points the JVM's HTTP proxy at it.
     */
    public static synchronized void start(String... roots) throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> serve(roots, exchange));
        server.start();
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    private static void serve(String[] roots, HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        for (String root : roots) {
            Path file = Paths.get(root, host, exchange.getRequestURI().getPath());
            if (Files.isRegularFile(file)) {
                byte[] body = Files.readAllBytes(file);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
                return;
            }
        }
        exchange.sendResponseHeaders(404, -1);
        exchange.close();
    }
}
