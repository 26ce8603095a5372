/*
 * Serves a list page and a stock endpoint that always fails from a local HTTP server on a free
 * port, and points the seckill domain system property at it. The list answer holds five goods
 * dated today by the synchronised clock, plus a round window taken from the round field, which a
 * test may change before opening the page. After ListActivity loads its url extra, the tests wait
 * for the pager to fill. They then check the split into pages of four, the card picture's size and
 * the detail intent, and that a failing stock call still leaves the goods shown.
 */
package com.yunos.seckill.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.yunos.seckill.R;
import com.yunos.tvtaobao.biz.request.core.ServerTimeSynchronizer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;

import rca.rc.zalriria.host.Frames;
import rca.rc.zalriria.host.InWindow;

/** The seckill list opens with the round's goods from the list server on this machine, four a page; a good opens its detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class SeckillListActivityTest {

    private HttpServer server;
    /**
     * Volatile because the server thread reads it while the test thread may set it. The default is
     * a one-second window at the very end of the day.
     */
    private volatile String round = "\"startTime\":\"23:59:58\",\"endTime\":\"23:59:59\"";

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which is read back through getAddress for the
        // URLs.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/list.htm", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Today is formatted as year-month-day from ServerTimeSynchronizer.getCurrentTime,
                // not from the local clock.
                String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date(ServerTimeSynchronizer.getCurrentTime()));
                StringBuilder items = new StringBuilder();
                // Goods 1 to 5 get stock i times 10, so good 2 carries stock 20, as the detail
                // intent later asserts. Five goods at four a page give one full page and a second
                // page of one.
                for (int i = 1; i <= 5; i++) {
                    items.append(i > 1 ? "," : "").append("{\"id\":\"").append(i).append("\",\"name\":\"g").append(i)
                            .append("\",\"stock\":\"").append(i * 10).append("\",\"goodsList\":\"1,2\",\"startTime\":\"").append(today).append("\"}");
                }
                byte[] body = ("{\"config\":{\"showClock\":false," + round + "},\"items\":[" + items + "]}").getBytes("utf-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.createContext("/seckill/stock.htm", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Status 500 with length -1 sends no body, so every stock request fails.
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
            }
        });
        server.start();
        // The domain ends in /seckill, which matches the stock handler's path prefix.
        System.setProperty("zalriria.seckill.domain", "http://127.0.0.1:" + server.getAddress().getPort() + "/seckill");
    }

    @After
    public void stopServer() {
        // The property is cleared before the server stops, so a later test does not inherit a
        // closed port.
        System.clearProperty("zalriria.seckill.domain");
        server.stop(0);
    }

    @Test
    public void listShowsTheRoundAndOpensADetail() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListActivity.class)
                .putExtra("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/list.htm");
        ListActivity list = Robolectric.buildActivity(ListActivity.class, intent).setup().get();
        ViewGroup pager = list.findViewById(R.id.view_pager);
        long deadline = System.currentTimeMillis() + 20000;
        // Waits up to 20 seconds for the first page, alternating Frames.idleFor with a short real
        // sleep for the server thread.
        while (pager.getChildCount() == 0 && System.currentTimeMillis() < deadline) {
            Frames.idleFor(50);
            SystemClock.sleep(20);
        }
        // Gives the page more frames after the first child appears, before anything is counted.
        Frames.idleFor(200);
        // Five goods make two pages with the first one full, and the right arrow is shown because
        // a second page exists.
        assertEquals(2, pager.getChildCount());
        assertEquals(4, ((ViewGroup) pager.getChildAt(0)).getChildCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.right_arrow).getVisibility());

        // The second card on the first page holds good 2.
        ViewGroup second = (ViewGroup) ((ViewGroup) pager.getChildAt(0)).getChildAt(1);
        // The good's picture fills its card, inside the window, not the picture's own size.
        View picture = second.findViewById(R.id.goods_big);
        InWindow.assertInWindow(picture);
        assertTrue(picture.getWidth() > 100 && picture.getHeight() > 100);
        // Clicking the card's focus view should start DetailActivity with that good's id and stock
        // as string extras. shadowOf reads the intent without launching it.
        second.findViewById(R.id.focus_item_list).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertNotNull(detail);
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("itemId"));
        assertEquals("20", detail.getStringExtra("stock"));
    }

    /** During the round the list first asks for the goods' stock; when that request fails the goods still show. */
    @Test
    public void listShowsTheRoundWhenTheStockCheckFails() {
        // A start at midnight keeps the round running all day, so the page opens inside it and
        // makes the stock call, which the server fails.
        round = "\"startTime\":\"00:00:00\",\"endTime\":\"23:59:59\"";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListActivity.class)
                .putExtra("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/list.htm");
        ListActivity list = Robolectric.buildActivity(ListActivity.class, intent).setup().get();
        ViewGroup pager = list.findViewById(R.id.view_pager);
        // A 10-second wait, and no settling idle afterwards, because only the page count is
        // checked.
        long deadline = System.currentTimeMillis() + 10000;
        while (pager.getChildCount() == 0 && System.currentTimeMillis() < deadline) {
            Frames.idleFor(50);
            SystemClock.sleep(20);
        }
        assertEquals(2, pager.getChildCount());
    }
}
