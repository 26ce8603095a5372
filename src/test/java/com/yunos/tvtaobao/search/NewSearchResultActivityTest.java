/*
 * Runs the search result page against a real HTTP server on the loopback address that the
 * mtop.gateway system property points to. The handler picks its answer by the API name in the
 * request URI. A goods search returns two goods, or none when the URI contains nomatch. A
 * discovery request returns one word, and anything else returns an empty object. Every answer is
 * wrapped in the same SUCCESS envelope. One test waits for the goods grid to fill, checks the
 * first card's texts and layout, and checks that a late result for another keyword leaves the grid
 * as it is; the other waits for the empty view.
 */
package com.yunos.tvtaobao.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.yunos.tvtaobao.R;
import com.yunos.tvtaobao.biz.request.bo.GoodsSearchResultV2DO;
import com.yunos.tvtaobao.newsearch.fragment.SearchGoodsFragment;
import com.yunos.tvtaobao.search.activity.NewSearchResultActivity;
import com.yunos.zalriria.newsearch.view.SearchGoodsRecyclerView;
import com.yunos.zalriria.newsearch.view.TVSearchGoodsCard;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.InetSocketAddress;

import rca.rc.zalriria.host.Frames;
import rca.rc.zalriria.host.InWindow;

/** The search page opened with a keyword shows the goods that the gateway on this machine finds for it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class NewSearchResultActivityTest {

    private HttpServer server;
    /**
     * Written on the server's handler thread and read on the test thread, hence volatile. It stays
     * null unless a goods search without nomatch arrives.
     */
    private volatile String askedKeyword;

    private static void answer(HttpExchange exchange, String data) throws IOException {
        // Wraps data in the envelope that every answer here shares, with ret holding SUCCESS::ok.
        // The header is given the byte length rather than the string length, so the length matches
        // the UTF-8 body.
        byte[] body = ("{\"ret\":[\"SUCCESS::ok\"],\"data\":" + data + "}").getBytes("utf-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    @Before
    public void startGateway() throws IOException {
        // A free port of this machine, so that tests running side by side don't share the gateway.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Set before any page starts so that its requests reach this server. The port is read
        // after create because port 0 lets the system pick one.
        System.setProperty("mtop.gateway", "http://127.0.0.1:" + server.getAddress().getPort() + "/gw");
        server.createContext("/gw", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String uri = exchange.getRequestURI().toString();
                // The nomatch test comes first because a nomatch search also contains
                // search.goodsSearch; in the other order it would receive the two goods.
                if (uri.contains("search.goodsSearch") && uri.contains("nomatch")) {
                    answer(exchange, "{\"currentPageNo\":1,\"hasNextPage\":false,\"goodList\":[]}");
                } else if (uri.contains("search.goodsSearch")) {
                    // Only this branch records the query, so askedKeyword stays null in the
                    // empty-result test.
                    askedKeyword = Uri.parse(uri).getQueryParameter("data");
                    answer(exchange, "{\"currentPageNo\":1,\"hasNextPage\":false,\"goodList\":["
                            + "{\"itemId\":\"11\",\"title\":\"Kettle one\",\"shopTitle\":\"Shop A\",\"wmPrice\":\"59\","
                            + "\"multipleTagDTO\":{\"tagName\":\"Sale\",\"tagStartBgColor\":\"#FF5000\",\"tagEndBgColor\":\"#FF9000\"}},"
                            + "{\"itemId\":\"12\",\"title\":\"Kettle two\",\"wmPrice\":\"69\"}]}");
                } else if (uri.contains("search.discovery")) {
                    answer(exchange, "{\"words\":[\"kettle\"]}");
                } else {
                    answer(exchange, "{}");
                }
            }
        });
        server.start();
    }

    @After
    public void stopGateway() {
        server.stop(0);
        // Cleared so that a later test in the same JVM does not send requests to this stopped
        // server.
        System.clearProperty("mtop.gateway");
    }

    @Test
    public void aKeywordShowsTheGoodsFoundForIt() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("zalriria://home?module=search&keywords=kettle"));
        intent.putExtra("keywords", "kettle");
        ActivityController<NewSearchResultActivity> controller =
                Robolectric.buildActivity(NewSearchResultActivity.class, intent).setup();
        NewSearchResultActivity activity = controller.get();

        SearchGoodsRecyclerView list = null;
        // Polls for up to 20 seconds because the request runs off the main thread. Each pass calls
        // Frames.idleFor(100), checks the adapter, and sleeps 20 ms of real time until at least
        // one row exists.
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            Frames.idleFor(100);
            list = activity.findViewById(R.id.recycler_view);
            if (list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0) {
                break;
            }
            SystemClock.sleep(20);
        }
        // Runs a further 500 ms after rows arrive, so the cards have been laid out before their
        // positions are read.
        Frames.idleFor(500);

        // askedKeyword holds the whole data parameter, so the check is containment rather than
        // equality.
        assertTrue(String.valueOf(askedKeyword), askedKeyword != null && askedKeyword.contains("kettle"));
        // header, two goods, footer
        assertEquals(4, list.getAdapter().getItemCount());
        TVSearchGoodsCard first = null;
        // Takes the first child that is a goods card, which skips the header row in front of it.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child instanceof TVSearchGoodsCard) {
                first = (TVSearchGoodsCard) child;
                break;
            }
        }
        assertEquals("Kettle one", first.getGoodName().getText().toString());
        assertEquals("Shop A", ((TextView) first.getShopName()).getText().toString());
        // The card's price and shop show under its picture, inside the window.
        InWindow.assertInWindow(first.getGoodsPrice());
        InWindow.assertInWindow(first.getShopName());
        // Its atmosphere (multipleTagDTO) shows its type on its background between title and price.
        TextView type = InWindow.text(first.getGoodsMultiAtm(), "Sale");
        View background = first.getGoodsMultiAtm().findViewById(R.id.imgBg);
        assertTrue(InWindow.shows(type) && InWindow.shows(background));
        assertTrue(InWindow.place(background).contains(InWindow.place(type)));
        // bottom <= top allows the edges to touch but not to overlap.
        assertTrue(InWindow.place(first.getGoodName()).bottom <= InWindow.place(type).top);
        assertTrue(InWindow.place(type).bottom <= InWindow.place(first.getGoodsPrice()).top);
        assertEquals(View.GONE, activity.findViewById(R.id.emptyView).getVisibility());

        // A late answer of an older query (another keyword) leaves the list as it is.
        SearchGoodsFragment fragment = (SearchGoodsFragment) activity.getFragmentManager().findFragmentById(R.id.fl_right_layout);
        // Feeds the fragment a result resolved for teapot, as a delayed response would arrive. The
        // list must still hold its 4 rows, so a result for a keyword other than the current one
        // must not replace them.
        fragment.setSearchResultData(GoodsSearchResultV2DO.resolveFromJson(new JSONObject(
                "{\"goodList\":[{\"itemId\":\"99\"}]}"), "teapot", null, false));
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void aKeywordThatFindsNothingShowsTheEmptyView() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("zalriria://home?module=search&keywords=nomatch"));
        intent.putExtra("keywords", "nomatch");
        NewSearchResultActivity activity = Robolectric.buildActivity(NewSearchResultActivity.class, intent).setup().get();
        View empty = null;
        long deadline = System.currentTimeMillis() + 20000;
        // Loops until the empty view exists and is visible, or until 20 seconds pass. The server
        // answers this keyword with an empty goodList.
        while ((empty == null || empty.getVisibility() != View.VISIBLE) && System.currentTimeMillis() < deadline) {
            Frames.idleFor(100);
            empty = activity.findViewById(R.id.emptyView);
            SystemClock.sleep(20);
        }
        // the no-result message in the window instead of an empty grid
        assertEquals(View.VISIBLE, empty.getVisibility());
        // INVISIBLE rather than GONE, so the grid keeps its space in the layout while the empty
        // view is shown.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.recycler_view).getVisibility());
        Frames.idleFor(500);
        InWindow.assertInWindow(empty);
    }
}
