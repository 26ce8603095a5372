/*
 * Starts a JDK HTTP server at the host and port of Constants.HOST, launches the home activity as a
 * launcher would, and waits until its web view loads the page the server redirected it to. The
 * server-time handler answers a fixed time. The main-page handler records the raw query of the
 * login request and answers with a redirect. The test then checks that recorded query: its
 * expired_time, a non-empty user_id, and a sign equal to the uppercase MD5 of the secret-wrapped
 * name/value string.
 */
package rca.rc.zalriria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tv.ott.constant.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.concurrent.TimeUnit;

import rca.rc.zalriria.R;

/**
 * The home portal's start against a mall server on this machine (Constants.HOST): server time,
 * the box's signed login, and the page that the server redirects the box to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class MachineLoginTest {

    private HttpServer server;
    /**
     * Written on the server's handler thread and read on the test thread after the wait loop;
     * volatile makes that write visible to the test thread.
     */
    private volatile String loginQuery;

    @Before
    public void startServer() throws IOException {
        Uri host = Uri.parse(Constants.HOST);
        // Binding to the app's own host and port is what routes the activity's requests here; a
        // backlog of 0 asks for the system default.
        server = HttpServer.create(new InetSocketAddress(host.getHost(), host.getPort()), 0);
        server.createContext(Constants.SERVER_TIME, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = "{\"status\":0,\"time\":1700000000}".getBytes("utf-8");
                // Passing the byte count sets Content-Length, and it has to be sent before the
                // body is written.
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        // Only the path of MAIN_PAGE is registered, so the login request reaches this handler
        // whatever query it carries.
        server.createContext(Uri.parse(Constants.MAIN_PAGE).getPath(), new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                loginQuery = exchange.getRequestURI().getRawQuery();
                exchange.getResponseHeaders().add("Location", "/cms/mall_home_hangzhou_json");
                // A length of -1 sends no body; the client resolves the relative Location against
                // Constants.HOST.
                exchange.sendResponseHeaders(302, -1);
                exchange.close();
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void boxLogsInWithASignedQueryAndOpensTheServersPage() throws Exception {
        IndexPageActivity home = Robolectric.buildActivity(IndexPageActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        WebView page = (WebView) home.findViewById(R.id.mywebview);
        // The server's Location has no query, so the test expects version=2.2.7 to be added on the
        // client's side.
        String expected = Constants.HOST + "/cms/mall_home_hangzhou_json?version=2.2.7";
        // Each pass advances the main looper by 100 ms and then sleeps 20 ms of wall time so the
        // server thread can answer; the loop ends on the first match or after 60 s.
        long deadline = System.currentTimeMillis() + 60000;
        while (!expected.equals(shadowOf(page).getLastLoadedUrl()) && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            SystemClock.sleep(20);
        }
        assertEquals(expected, shadowOf(page).getLastLoadedUrl());

        // The "/?" prefix makes a hierarchical URI, so getQueryParameter decodes each value once
        // from the raw query.
        Uri login = Uri.parse("/?" + loginQuery);
        // The server's time, 1700000000 s, in GMT+8.
        assertEquals("20231115061320", login.getQueryParameter("expired_time"));
        assertFalse(login.getQueryParameter("user_id").isEmpty());
        // The names are in alphabetical order, each followed by its value, between two copies of
        // the secret; app_key comes from Constants.APP_KEY, not from the query.
        String signed = Constants.APP_SECRET + "app_key" + Constants.APP_KEY + "backurl" + login.getQueryParameter("backurl")
                + "expired_time" + login.getQueryParameter("expired_time") + "user_id" + login.getQueryParameter("user_id")
                + "version" + login.getQueryParameter("version") + Constants.APP_SECRET;
        // Signum 1 reads the digest as positive, and %032X restores leading zeros: a digest whose
        // first byte is 0x0A would otherwise print 31 digits, starting "A".
        String md5 = String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(signed.getBytes("utf-8"))));
        assertEquals(md5, login.getQueryParameter("sign"));
    }
}
