/*
 * Drives Analytics against a local HttpServer bound to a free loopback port, and passes that
 * server's address as the configured host. Each test initialises Analytics with an anonymous
 * AnalyticsConfig and triggers an event or a page pause. It then waits up to ten seconds on a
 * queue that the server's handler fills with each request's URI or raw query, and checks the
 * expected parameters. The server is stopped in a finally block, so a failed assertion does not
 * leave the port bound for the next test.
 */
package com.dratatix.tv;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** A user action reaches the statistics host as the tracking GET, with the default entries the start configures. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void eventIsSentToTheConfiguredHost() throws Exception {
        // The handler runs on the server's thread, so a blocking queue hands each request over and
        // lets the test wait with a timeout instead of sleeping.
        final BlockingQueue<String> got = new ArrayBlockingQueue<>(4);
        // Port 0 lets the system pick any free port; the real port is read back once the server
        // has started and is used to build the host URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                // The whole request URI, path and query, is kept so the path prefix can be checked
                // as well as the parameters.
                got.add(exchange.getRequestURI().toString());
                // A length of -1 sends no body, which is all a tracking GET needs; closing the
                // exchange completes the response.
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            }
        });
        server.start();
        final String host = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            Analytics.init(RuntimeEnvironment.getApplication(), new Analytics.AnalyticsConfig() {
                public String getUserCredential() { return null; }
                public String getStbId() { return "key@stb1"; }
                public String getHost() { return host; }
                public Map<String, String> getDefaultEntries() { return Collections.singletonMap("bind_status", "0"); }
            });
            Analytics.onEvent(RuntimeEnvironment.getApplication(), "home_click");
            // poll gives back null after ten seconds if nothing arrived, and the next assertion
            // turns that into a failure rather than a hang.
            String uri = got.poll(10, TimeUnit.SECONDS);
            assertNotNull(uri);
            assertTrue(uri, uri.startsWith("/analyse/analyse_mobile.gif?"));
            assertTrue(uri, uri.contains("type=user_action") && uri.contains("nav_action=home_click"));
            // The @ in the stb id must arrive as %40, which shows the value was URL-encoded;
            // bind_status=0 can only come from the config's default entries.
            assertTrue(uri, uri.contains("stb_id=key%40stb1") && uri.contains("bind_status=0"));
        } finally {
            server.stop(0);
        }
    }

    /** A page's entries with a space (a search phrase) reach the host encoded, from an activity's and a fragment's pause. */
    @Test
    public void pageViewWithASpaceInAValueIsSent() throws Exception {
        final BlockingQueue<String> got = new ArrayBlockingQueue<>(4);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                // getRawQuery keeps the encoding as sent, so the assertion sees the space's
                // encoded form rather than a decoded space.
                got.add(exchange.getRequestURI().getRawQuery());
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            }
        });
        server.start();
        final String host = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            Analytics.init(RuntimeEnvironment.getApplication(), new Analytics.AnalyticsConfig() {
                public String getUserCredential() { return null; }
                public String getStbId() { return null; }
                public String getHost() { return host; }
                public Map<String, String> getDefaultEntries() { return null; }
            });
            Analytics.onResume(RuntimeEnvironment.getApplication(), "search");
            // Collections.singletonMap is immutable, so a mutable HashMap copy of the one entry is
            // passed to the pause.
            Analytics.onPause(RuntimeEnvironment.getApplication(), "search", new java.util.HashMap<>(Collections.singletonMap("keyword", "tea cup")));
            String query = got.poll(10, TimeUnit.SECONDS);
            assertNotNull(query);
            // A space is expected in form encoding, so "tea cup" must arrive as tea+cup.
            assertTrue(query, query.contains("keyword=tea+cup") && query.contains("current_page=search"));

            android.support.v4.app.Fragment fragment = new android.support.v4.app.Fragment();
            // The resume names the page by the fragment's class name, which pairs it with the
            // fragment passed to the pause overload below.
            Analytics.onResume(RuntimeEnvironment.getApplication(), fragment.getClass().getName());
            Analytics.onPause(fragment, new java.util.HashMap<>(Collections.singletonMap("keyword", "green tea")));
            // The second request lands in the same queue, and its capacity of four leaves room for
            // both.
            query = got.poll(10, TimeUnit.SECONDS);
            assertNotNull(query);
            assertTrue(query, query.contains("keyword=green+tea"));
        } finally {
            server.stop(0);
        }
    }
}
