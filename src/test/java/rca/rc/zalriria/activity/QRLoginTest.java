/*
 * Scripts a QR login with a JDK HTTP server at Constants.HOST. One handler returns a code token
 * and image path, one serves that image, one answers every state query with the same code, and one
 * returns a fixed account. The test opens the login activity with OrdersActivity as its "target"
 * extra. It drives the looper in half-second, wall-paced steps until the activity finishes or 30 s
 * pass. On the first step where the code picture has arrived and is shown, it checks the layout
 * once. It then requires a finished activity, a logged-in shared UserInfo and OrdersActivity as
 * the next started screen.
 */
package rca.rc.zalriria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tv.ott.bean.UserInfo;
import com.tv.ott.constant.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import rca.rc.zalriria.R;
import rca.rc.zalriria.host.Frames;

import java.io.IOException;
import java.net.InetSocketAddress;

/**
 * QR login as the orders route starts it: the screen shows the server's code, the phone confirms
 * it, the user's account is read and the orders open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class QRLoginTest {

    private HttpServer server;

    /**
     * Encodes as UTF-8 before measuring, so Content-Length counts bytes rather than characters;
     * the exchange is closed here, so each handler calls this once per request.
     */
    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes("utf-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    @Before
    public void startServer() throws IOException {
        Uri host = Uri.parse(Constants.HOST);
        server = HttpServer.create(new InetSocketAddress(host.getHost(), host.getPort()), 0);
        // The image path in the answer is relative and is served by the next context, so the
        // picture loads from this same server.
        server.createContext("/api/v2/taobao/mall/qrcode_gen", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange, "{\"data\":{\"ts\":\"77\",\"img\":\"/qr/77.png\"}}");
            }
        });
        server.createContext("/qr/77.png", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The fixed base64 text is decoded on every request; only the fact that it yields
                // a drawable matters to the test.
                byte[] png = java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
                exchange.sendResponseHeaders(200, png.length);
                exchange.getResponseBody().write(png);
                exchange.close();
            }
        });
        // The answer ignores the token, so the first state query the screen makes is enough to end
        // the wait.
        server.createContext("/api/v2/taobao/qrcode_query", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange, "{\"code\":\"66666\"}");
            }
        });
        // A fixed account; the test later checks only that UserInfo reports a login.
        server.createContext("/api/v1/account/show", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange, "{\"data\":{\"name\":\"tester\",\"login\":\"tester\",\"avatar\":\"/a.png\","
                        + "\"top_session\":true,\"alipay_user_id\":null,\"user_credentials\":\"c1\",\"default_address_id\":null}}");
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void confirmedScanLogsInAndOpensTheOrders() throws InterruptedException {
        // The Class is passed as a Serializable extra; the test expects that class to be started
        // once the login completes.
        AlipayLoginActivity login = Robolectric.buildActivity(AlipayLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AlipayLoginActivity.class)
                        .putExtra("target", OrdersActivity.class)).setup().get();
        long deadline = System.currentTimeMillis() + 30000;
        // Guards the layout checks so they run on the first step where the code is visible, not on
        // every later step.
        boolean codeShown = false;
        while (!login.isFinishing() && System.currentTimeMillis() < deadline) {
            // The clock goes no faster than the wall's, as on a box: the code's picture comes over the
            // network before the state is first asked two seconds on (the server then says "confirmed").
            Frames.liveFor(500);
            ImageView code = (ImageView) login.findViewById(R.id.qrImage);
            // A drawable means the picture arrived; isShown also requires every ancestor to be
            // visible.
            if (!codeShown && code.getDrawable() != null && code.isShown()) {
                // The server's code, with the switch and help buttons under it, inside the window.
                codeShown = true;
                ScreensTest.assertOnScreen("code", code);
                ScreensTest.assertOnScreen("switch", login.findViewById(R.id.switchbutton));
                ScreensTest.assertOnScreen("help", login.findViewById(R.id.helpbutton));
                // getLocationInWindow fills [x, y] of the top-left corner, so index 1 compares
                // vertical positions.
                int[] codeAt = new int[2];
                int[] helpAt = new int[2];
                code.getLocationInWindow(codeAt);
                login.findViewById(R.id.helpbutton).getLocationInWindow(helpAt);
                // The help button's top must be at or below the code's bottom: for a code at y 100
                // with height 300, help must start at y 400 or lower.
                assertTrue(helpAt[1] >= codeAt[1] + code.getHeight());
            }
        }
        // Checked first, so a run that finished without ever showing the code fails here rather
        // than passing on the later assertions.
        assertTrue(codeShown);
        assertTrue(login.isFinishing());
        assertTrue(UserInfo.sharedInstance().isLoggedIn());
        // getNextStartedActivity returns the intent the login activity started.
        assertEquals(OrdersActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
