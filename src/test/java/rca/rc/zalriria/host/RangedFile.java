package rca.rc.zalriria.host;

import android.os.SystemClock;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Arrays;

/**
 * A file on this machine for screen tests, as the app's downloader fetches it: its size to HEAD, then the byte ranges
 * asked (every path answers the same file).
 */
public final class RangedFile {

    private RangedFile() {
    }

    /** Serves the bytes on a free port of 127.0.0.1; the caller stops the server. */
    public static HttpServer serve(final byte[] body) throws IOException {
        return serve(body, 0);
    }

    /** Like {@link #serve(byte[])}, but answers each request delayMillis late (SystemClock.sleep). */
    public static HttpServer serve(final byte[] body, final long delayMillis) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (delayMillis > 0) {
                    SystemClock.sleep(delayMillis);
                }
                if ("HEAD".equals(exchange.getRequestMethod())) {
                    exchange.getResponseHeaders().add("Content-Length", String.valueOf(body.length));
                    exchange.sendResponseHeaders(200, -1);
                } else {
                    String[] range = exchange.getRequestHeaders().getFirst("Range").substring(6).split("-");
                    byte[] part = Arrays.copyOfRange(body, Integer.parseInt(range[0]), Integer.parseInt(range[1]) + 1);
                    exchange.sendResponseHeaders(206, part.length);
                    exchange.getResponseBody().write(part);
                }
                exchange.close();
            }
        });
        server.start();
        return server;
    }
}
