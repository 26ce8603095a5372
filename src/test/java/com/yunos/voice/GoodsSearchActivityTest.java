/*
 * Drives the voice goods search activity under Robolectric against an in-process HTTP server on
 * /gw, whose address reaches the app through the mtop.gateway system property. Fields that a test
 * sets before opening the page shape the answers: goods and hasNextPage for the first goods
 * search, laterGoods for every later one, and failingSearch for the one search that fails. The
 * searches and lastSearch fields record what actually arrived. The helper openWith launches the
 * page with a keyword, and idleUntil polls the main looper until a condition holds. Each test then
 * checks the list, the spoken line, the phrase row, a detail intent, a new-intent search or
 * paging.
 */
package com.yunos.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.yunos.voice.activity.GoodsSearchActivity;
import com.yunos.voice.view.TurnPageRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import rca.rc.zalriria.host.Frames;

/** The voice goods search screen, opened with what the user said, shows the goods and the phrases the server answers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class GoodsSearchActivityTest {

    /**
     * Created per test in startGateway and stopped in stopGateway.
     */
    private HttpServer server;
    /**
     * Volatile, because the server's handler thread reads these fields while the test thread
     * writes them. The default holds two kettles, with itemIds 21 and 22.
     */
    private volatile String goods = "[{\"itemId\":\"21\",\"title\":\"Red kettle\",\"discntPrice\":\"39\",\"shopId\":\"5\"},"
            + "{\"itemId\":\"22\",\"title\":\"Blue kettle\",\"discntPrice\":\"49\",\"shopId\":\"6\"}]";
    /** The first search answers goods and hasNextPage; later ones (the next pages) answer laterGoods and no more. */
    private volatile String hasNextPage = "false";
    /**
     * Defaults to an empty array, so a later page lists nothing unless a test sets it.
     */
    private volatile String laterGoods = "[]";
    /** The search of this number (0 the first) fails on the server. */
    private volatile int failingSearch = -1;
    /**
     * Counts goods searches only; the handler increments it on the server thread while tests poll
     * it from the test thread.
     */
    private final AtomicInteger searches = new AtomicInteger();
    /**
     * URI of the most recent goods search, or empty until one arrives.
     */
    private volatile String lastSearch = "";

    @Before
    public void startGateway() throws IOException {
        // A free port of this machine, so that tests running side by side don't share the gateway.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        System.setProperty("mtop.gateway", "http://127.0.0.1:" + server.getAddress().getPort() + "/gw");
        server.createContext("/gw", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Only goods-search requests take a number, in arrival order: the first gets 0 and
                // the second gets 1. Any other request gets -1, and for those data is the empty
                // object.
                int search = exchange.getRequestURI().toString().contains("voice.goodsSearch") ? searches.getAndIncrement() : -1;
                boolean first = search == 0;
                // Recorded so that a test can check which keyword the latest search carried.
                if (search >= 0) lastSearch = exchange.getRequestURI().toString();
                String data = search >= 0
                        ? "{\"keyword\":\"kettle\",\"spoken\":\"Found kettles\",\"tips\":[\"Say next page\"],\"hasNextPage\":\"" + (first ? hasNextPage : "false") + "\","
                        + "\"docsFound\":\"2\",\"model\":" + (first ? goods : laterGoods) + ",\"jinNangItems\":[{\"name\":\"Cheap\",\"content\":\"cheap kettle\"}]}"
                        : "{}";
                // Example: with failingSearch = 1, search 0 succeeds and search 1 answers ret
                // FAIL_SYS_SERVICE_INNER_FAULT::busy, though its data is still filled in.
                String ret = search >= 0 && search == failingSearch ? "FAIL_SYS_SERVICE_INNER_FAULT::busy" : "SUCCESS::ok";
                byte[] body = ("{\"ret\":[\"" + ret + "\"],\"data\":" + data + "}").getBytes("utf-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
    }

    @After
    public void stopGateway() {
        // Stops the server immediately and clears the property, so that no later test reaches this
        // port.
        server.stop(0);
        System.clearProperty("mtop.gateway");
    }

    /**
     * Returns only after the spoken line is non-empty, which is the sign used here that the first
     * answer has been shown.
     */
    private GoodsSearchActivity openWith(String keyword) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsSearchActivity.class);
        intent.putExtra("keyword", keyword);
        GoodsSearchActivity activity = Robolectric.buildActivity(GoodsSearchActivity.class, intent).setup().get();
        TextView spoken = activity.findViewById(R.id.voice_chat_content);
        // Polls until the spoken line is non-empty or 20 s pass; the test does not fail at this
        // point if it stays empty.
        idleUntil(() -> spoken.getText().length() != 0);
        return activity;
    }

    @Test
    public void whatTheUserSaidShowsTheGoodsFound() {
        GoodsSearchActivity activity = openWith("kettle");

        assertEquals("Found kettles", ((TextView) activity.findViewById(R.id.voice_chat_content)).getText().toString());
        TurnPageRecyclerView list = activity.findViewById(R.id.voice_search_list);
        // Two, from the default goods field.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Red kettle", ((TextView) list.getChildAt(0).findViewById(R.id.voice_item_title)).getText().toString());
        // "you can also say" and one phrase
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.voice_chat_jinnang)).getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.voice_search_not_result).getVisibility());

        // "open the second": the detail of the second card
        assertTrue(activity.notifyIntent(2, false));
        Intent detail = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        // Card 2 is Blue kettle, whose itemId 22 must appear as a query parameter of the detail
        // URI.
        assertEquals("22", Uri.parse(detail.getDataString()).getQueryParameter("itemId"));
        // Only two cards exist, so asking for the third has to return false.
        assertTrue(!activity.notifyIntent(3, false));
    }

    @Test
    public void noGoodsShowsTheNoResultPrompt() {
        // A JSON null model makes the first answer carry no goods at all.
        goods = "null";
        GoodsSearchActivity activity = openWith("nothing");

        assertEquals(View.VISIBLE, activity.findViewById(R.id.voice_search_not_result).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.voice_search_list).getVisibility());
    }

    @Test
    public void aNewIntentSearchesItsOwnKeyword() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsSearchActivity.class).putExtra("keyword", "kettle");
        ActivityController<GoodsSearchActivity> page = Robolectric.buildActivity(GoodsSearchActivity.class, intent).setup();
        // Waits for the first goods search, so that the count is 1 before the new intent arrives.
        idleUntil(() -> searches.get() == 1);

        // The new intent copies the first one and replaces only the keyword, so the second search
        // must carry teapot.
        page.newIntent(new Intent(intent).putExtra("keyword", "teapot"));
        idleUntil(() -> searches.get() == 2);

        // Passes lastSearch as the message, so a failure shows the URI that was actually
        // requested.
        assertTrue(lastSearch, lastSearch.contains("teapot"));
    }

    /** Runs the main looper until the condition holds (or 20 s pass), then a little more. */
    private static void idleUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Frames.idleFor(100);
            // The real-time sleep between looper runs gives the server thread a chance to answer.
            SystemClock.sleep(20);
        }
        Frames.idleFor(300);
    }

    /**
     * The first answer holds six kettles, with ids 1 to 6, and hasNextPage true. Each later search
     * answers the single Kettle 7 and no further page.
     */
    private GoodsSearchActivity openWithSixKettlesAndMore() {
        StringBuilder six = new StringBuilder("[");
        for (int i = 1; i <= 6; i++) {
            // A comma goes before every item except the first, so the string becomes
            // [{..},{..},...] with six objects.
            six.append(i > 1 ? "," : "").append("{\"itemId\":\"" + i + "\",\"title\":\"Kettle " + i + "\",\"discntPrice\":\"9\"}");
        }
        goods = six.append("]").toString();
        hasNextPage = "true";
        laterGoods = "[{\"itemId\":\"7\",\"title\":\"Kettle 7\",\"discntPrice\":\"9\"}]";
        return openWith("kettle");
    }

    @Test
    public void nextPageAfterSixGoodsLoadsTheServersNextPage() {
        GoodsSearchActivity activity = openWithSixKettlesAndMore();
        final TurnPageRecyclerView list = activity.findViewById(R.id.voice_search_list);
        // All six first-page goods are shown before paging.
        assertEquals(6, list.getAdapter().getItemCount());

        activity.onNextPage();
        // The next page replaces the list rather than appending to it, so the count drops from 6
        // to 1.
        idleUntil(() -> list.getAdapter().getItemCount() == 1);

        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Kettle 7", ((TextView) list.getChildAt(0).findViewById(R.id.voice_item_title)).getText().toString());
    }

    @Test
    public void aNextPageThatFailedLoadsWhenAskedAgain() {
        // Search 0 opens the page normally, and search 1, the first next-page request, fails.
        failingSearch = 1;
        GoodsSearchActivity activity = openWithSixKettlesAndMore();
        final TurnPageRecyclerView list = activity.findViewById(R.id.voice_search_list);
        activity.onNextPage();
        // The page tells the server's answer.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "busy".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // After the failure, the six goods of the first page are still listed.
        assertEquals(6, list.getAdapter().getItemCount());

        // This becomes search 2, which succeeds with laterGoods, so asking again after a failure
        // loads the page.
        activity.onNextPage();
        idleUntil(() -> list.getAdapter().getItemCount() == 1);

        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Kettle 7", ((TextView) list.getChildAt(0).findViewById(R.id.voice_item_title)).getText().toString());
    }
}
