package rca.rc.zalriria.activity;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tv.ott.constant.Constants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rca.rc.zalriria.host.Frames;

/**
 * The mall server (Constants.HOST, this machine) for the screens' tests: each path answers with
 * the JSON given, and the query and form fields of the last call to it are kept.
 */
final class MallServer {

    interface Condition {
        boolean met();
    }

    private final HttpServer server;
    private final Map<String, Uri> asked = new ConcurrentHashMap<String, Uri>();

    MallServer() throws IOException {
        Uri host = Uri.parse(Constants.HOST);
        server = HttpServer.create(new InetSocketAddress(host.getHost(), host.getPort()), 0);
        server.start();
    }

    MallServer answer(final String path, final String json) {
        return answer(path, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    MallServer answer(final String path, final String type, final byte[] body) {
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream form = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    form.write(buf, 0, n);
                }
                String query = exchange.getRequestURI().getRawQuery();
                asked.put(path, Uri.parse("?" + (query == null ? "" : query) + "&" + form.toString("utf-8")));
                exchange.getResponseHeaders().add("Content-Type", type);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        return this;
    }

    /** The query and form fields of the last call to path, or null before any. */
    Uri asked(String path) {
        return asked.get(path);
    }

    void stop() {
        server.stop(0);
    }

    /** Runs the main looper until the condition holds or 30 s pass. */
    static void waitFor(Condition condition) {
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.met() && System.currentTimeMillis() < deadline) {
            try {
                Frames.liveFor(20); // the looper keeps the wall's pace: a screen's own timeouts don't fire before its answer
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The view of that id in the topmost window that holds one (dialogs and overlays included). */
    static View viewWithId(int id) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        View found = null;
        for (String name : windows.getViewRootNames()) {
            View view = windows.getRootView(name).findViewById(id);
            found = view != null ? view : found;
        }
        return found;
    }

    /** The first view on the screen, dialogs and overlays included, that shows the text. */
    static View viewWithText(String text) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View found = find(windows.getRootView(name), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View find(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
