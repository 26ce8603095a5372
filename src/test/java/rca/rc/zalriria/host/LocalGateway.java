package rca.rc.zalriria.host;

import android.net.Uri;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import mtopsdk.mtop.intf.MtopSetting;

/**
 * The mtop gateway on this machine (MtopSetting.getGateway()) for screen tests: an api whose name
 * holds a given key answers SUCCESS with the data given (or that ret when it is an error code, "FAIL_...::msg" or "EMPTY_ITEM::msg"),
 * any other "{}"; the paths asked are kept.
 */
public final class LocalGateway {

    private final HttpServer server;
    private final Map<String, String> answers = new ConcurrentHashMap<String, String>();
    private final List<String> asked = new CopyOnWriteArrayList<String>();

    public LocalGateway() throws IOException {
        Uri gateway = Uri.parse(MtopSetting.getGateway());
        server = HttpServer.create(new InetSocketAddress(gateway.getHost(), gateway.getPort()), 0);
        server.createContext(gateway.getPath(), new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                asked.add(path);
                String data = "{}";
                for (Map.Entry<String, String> answer : answers.entrySet()) {
                    if (path.contains(answer.getKey())) {
                        data = answer.getValue();
                    }
                }
                boolean error = data.matches("[A-Z_]+::.*");
                String ret = error ? data : "SUCCESS::ok";
                data = error ? "{}" : data;
                byte[] body = ("{\"ret\":[\"" + ret + "\"],\"data\":" + data + "}").getBytes("utf-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
    }

    public LocalGateway answer(String api, String data) {
        answers.put(api, data);
        return this;
    }

    /** Runs the main looper until an api holding the key was asked (or 20 s pass), then 1.5 s more; true if it was. */
    public boolean waitForAsked(String api) {
        long deadline = System.currentTimeMillis() + 20000;
        while (!asked.toString().contains(api) && System.currentTimeMillis() < deadline) {
            Frames.idleFor(100);
            pause(20);
        }
        // The answer reaches the page off the main thread a little after the call is logged.
        for (int i = 0; i < 30; i++) {
            Frames.idleFor(50);
            pause(50);
        }
        return asked.toString().contains(api);
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public String toString() {
        return "asked " + asked;
    }

    public void stop() {
        server.stop(0);
    }
}
