/*
 * Runs a JDK HttpServer on a free loopback port as the TOP gateway, points the top.gateway system
 * property at it, and calls StoreApiManager.checkLicense against canned JSON. The handler stores
 * the decoded request form in form and replies with whatever answer holds, so check sets answer
 * before the request goes out. check then polls for up to ten seconds, idling Robolectric's main
 * looper between sleeps so that listener callbacks posted there can run.
 */
package com.de.aligame.core.mc.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.de.aligame.core.api.Listeners;
import com.de.aligame.core.tv.top.TopServiceAccessor;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

/**
 * The game store's licence check goes out as a TOP request to the gateway (a local server here)
 * and is refused when the gateway does not answer "LICENSED".
 */
@RunWith(RobolectricTestRunner.class)
public class StoreApiManagerTest {

    private HttpServer server;
    /**
     * These are volatile because the server's handler thread reads answer and writes form, while
     * the test thread does the reverse.
     */
    private volatile String answer;
    private volatile String form;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the OS pick a free port. The actual port is read back from getAddress when
        // the property is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/router/rest", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                InputStream in = ex.getRequestBody();
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
                // The whole body is URL-decoded at once, so a test can search it for method=... as
                // plain text.
                form = URLDecoder.decode(buf.toString("UTF-8"), "UTF-8");
                byte[] body = answer.getBytes("UTF-8");
                ex.sendResponseHeaders(200, body.length);
                OutputStream out = ex.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        System.setProperty("top.gateway", "http://127.0.0.1:" + server.getAddress().getPort() + "/router/rest");
        // init is given a .invalid host, which cannot resolve. The form assertion shows that the
        // request reached the loopback address set in the property just above.
        TopServiceAccessor.getInstance().init("http://gateway.invalid/router/rest", "key", "secret");
    }

    @After
    public void tearDown() {
        System.clearProperty("top.gateway");
        // Clearing the property and releasing the shared accessor stop this test's gateway setup
        // from carrying into the next test.
        TopServiceAccessor.getInstance().release();
        server.stop(0);
    }

    private String check(String json) {
        answer = json;
        // A one-slot array lets the anonymous listener record the outcome. It stays null until a
        // callback arrives, and check returns that null on timeout.
        final String[] result = new String[1];
        StoreApiManager.checkLicense(new Listeners.IStoreLicenseListener() {
            public void onCheckLicenseSuccess(boolean ok) { result[0] = "licensed=" + ok; }
            public void onCheckLicenseError(String message) { result[0] = "error"; }
            public void onActivateLicenseSuccess(boolean ok, String reason) { }
            public void onActivateLicenseError(String message) { }
        });
        long deadline = System.currentTimeMillis() + 10000;
        while (result[0] == null && System.currentTimeMillis() < deadline) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
            ShadowLooper.idleMainLooper();
        }
        return result[0];
    }

    @Test
    public void licenceCheckAsksTheGatewayAndRefusesAnExpiredLicence() {
        assertEquals("licensed=false", check("{\"deg_game_store_vi_license_check_response\":{\"state\":\"EXPIRED\"}}"));
        assertTrue(form, form.contains("method=taobao.deg.game.store.vi.license.check"));
    }

    @Test
    public void gatewayErrorIsReportedAsAnError() {
        assertEquals("error", check("{\"error_response\":{\"code\":15,\"msg\":\"Remote service error\",\"sub_code\":\"isv.x\"}}"));
    }
}
