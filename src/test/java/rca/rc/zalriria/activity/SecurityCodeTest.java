/*
 * Runs the payment security-code screen under Robolectric against a small HTTP server started on
 * the host and port of Constants.HOST, so the app's own requests land there. The server records
 * the code sent to a path ending in /set and the status_off value sent to a path ending in
 * /lock_off, and answers every request under /api/v2/security_code/ with a success body. The test
 * checks the layout, enters 1 2 3 4, presses confirm, and pumps the main looper until the screen
 * finishes and the lock-off request has arrived.
 */
package rca.rc.zalriria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static rca.rc.zalriria.host.InWindow.assertInWindow;
import static rca.rc.zalriria.host.InWindow.place;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tv.ott.constant.Constants;
import com.tv.ott.view.SecurityCodeInputView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

import rca.rc.zalriria.R;

/** Setting the payment security code, against a mall server on this machine. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class SecurityCodeTest {

    private HttpServer server;
    /**
     * Written on the HttpServer's own thread and read by the test thread, hence volatile; null
     * means that request has not come yet.
     */
    private volatile String savedCode;
    private volatile String lockOff;

    @Before
    public void startServer() throws IOException {
        Uri host = Uri.parse(Constants.HOST);
        // Backlog 0 leaves the queue length to the system default.
        server = HttpServer.create(new InetSocketAddress(host.getHost(), host.getPort()), 0);
        // The context matches every path that starts with this prefix, so paths ending in neither
        // /set nor /lock_off still get the same success answer.
        server.createContext("/api/v2/security_code/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Converted to an android Uri so getQueryParameter can pick out one parameter of
                // the query string.
                Uri asked = Uri.parse(exchange.getRequestURI().toString());
                if (asked.getPath().endsWith("/set")) {
                    savedCode = asked.getQueryParameter("code");
                } else if (asked.getPath().endsWith("/lock_off")) {
                    lockOff = asked.getQueryParameter("status_off");
                }
                // Status 0 with data 1 is the only answer sent, so the screen never sees a failure
                // from this server.
                byte[] body = "{\"status\":0,\"data\":1}".getBytes("utf-8");
                // Giving the exact body length makes the reply fixed-length rather than chunked.
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        // Started before the activity is built, so its first request finds the port listening.
        server.start();
    }

    @After
    public void stopServer() {
        // A delay of 0 frees the port at once, so the next test can bind the same address.
        server.stop(0);
    }

    @Test
    public void newCodeIsSavedTheLockTurnedOnAndTheCallerToldOk() {
        SecurityCodeActivity screen = Robolectric.buildActivity(SecurityCodeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SecurityCodeActivity.class)).setup().get();
        int[] inputs = {R.id.input1, R.id.input2, R.id.input3, R.id.input4};
        // Lets layout run, so the window positions read below are measured.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The four digits in a row inside the window, the confirm button under them.
        View first = screen.findViewById(R.id.input1), last = screen.findViewById(R.id.input4);
        View confirm = screen.findViewById(R.id.confirmButton);
        assertInWindow(first);
        assertInWindow(last);
        assertInWindow(confirm);
        // Same row means the same top edge, with input4 starting at or to the right of input1's
        // right edge.
        assertTrue(place(last).top == place(first).top && place(last).left >= place(first).right);
        assertTrue(place(confirm).top >= place(first).bottom);
        // Inputs 1 to 4 get "1" to "4", so the saved code should be "1234".
        for (int i = 0; i < inputs.length; i++) {
            ((SecurityCodeInputView) screen.findViewById(inputs[i])).setValue(String.valueOf(i + 1));
        }
        screen.findViewById(R.id.confirmButton).performClick();
        // A 60 s wall-clock limit; each round runs 100 ms of looper time and sleeps 20 ms of real
        // time, so the server thread can answer between rounds.
        long deadline = System.currentTimeMillis() + 60000;
        // Both conditions are needed: the screen can finish before the lock-off request reaches
        // the server, or the other way round.
        while ((!screen.isFinishing() || lockOff == null) && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            SystemClock.sleep(20);
        }
        assertEquals("1234", savedCode);
        // status_off=false is the request that turns the lock on.
        assertEquals("false", lockOff);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
