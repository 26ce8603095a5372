/*
 * Stands up a local HTTP server on the host, port and path of the mtop gateway setting, then opens
 * the error page and waits for its guess-you-like list to fill. The server answers the guess
 * request with six goods and any other API with a not-found failure. The test checks that only
 * five of the six goods become rows, and that clicking the second row starts a detail link
 * carrying that row's item id. The server is created in the test and stopped in the @After method.
 */
package com.yunos.tvtaobao.errorpage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.yunos.tvtaobao.newcart.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.InetSocketAddress;

import mtopsdk.mtop.intf.MtopSetting;
import rca.rc.zalriria.host.Frames;

/** The error page opens and shows the first five guess-you-like goods from the gateway; OK on one opens its detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class ErrorPageActivityTest {

    private HttpServer server;

    @After
    public void stopServer() {
        // Stops at once, with a zero-second delay, so the gateway port is free for the next test.
        server.stop(0);
    }

    @Test
    public void showsFiveGuessedGoodsAndOneOpensItsDetail() throws IOException {
        Uri gateway = Uri.parse(MtopSetting.getGateway());
        server = HttpServer.create(new InetSocketAddress(gateway.getHost(), gateway.getPort()), 0);
        server.createContext(gateway.getPath(), new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                StringBuilder goods = new StringBuilder();
                // Builds six ITEM entries with tids 1 to 6 and titles g1 to g6. That is one more
                // than the five rows expected, so the assertion proves a cap rather than a count
                // of whatever arrived.
                for (int i = 1; i <= 6; i++) {
                    goods.append(i > 1 ? "," : "").append("{\"type\":\"ITEM\",\"guessLikeGoods\":{\"tid\":\"").append(i)
                            .append("\",\"title\":\"g").append(i).append("\",\"curPrice\":\"9.9\"}}");
                }
                // Only a path containing the guess API segment gets the goods. Every other request
                // gets a FAIL_SYS_API_NOT_FOUNDED answer with empty data.
                String data = exchange.getRequestURI().getPath().contains("/mtop.taobao.garvotra.guessKmService.guess/")
                        ? "{\"result\":[" + goods + "]}" : null;
                byte[] body = (data != null ? "{\"ret\":[\"SUCCESS::ok\"],\"data\":" + data + "}"
                        : "{\"ret\":[\"FAIL_SYS_API_NOT_FOUNDED::no api\"],\"data\":{}}").getBytes("utf-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();

        ErrorPageActivity page = Robolectric.buildActivity(ErrorPageActivity.class).setup().get();
        ViewGroup list = page.findViewById(R.id.recyclerview_guesslike);
        long deadline = System.currentTimeMillis() + 20000;
        // Polls for the first row for up to 20 seconds. It then idles 200 ms more before counting,
        // so the count covers rows added after the first.
        while (list.getChildCount() == 0 && System.currentTimeMillis() < deadline) {
            Frames.idleFor(50);
            SystemClock.sleep(20);
        }
        Frames.idleFor(200);
        assertEquals(5, list.getChildCount());

        // Child 1 is the second row, built from tid 2, so the expected link carries itemId=2.
        list.getChildAt(1).performClick();
        assertEquals("zalriria://home?module=detail&itemId=2&from=errorpage",
                shadowOf(page).getNextStartedActivity().getDataString());
    }
}
