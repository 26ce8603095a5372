/*
 * Runs the fusion search activity under Robolectric against an in-process HTTP server that @Before
 * starts and @After stops, with its address handed over through the mtop.gateway system property.
 * The server answers every request under /gw by looking at its URI: the goods search gets two
 * goods, and any other request gets a page with no items and no next page. The single test then
 * polls the main looper until the goods list fills, and checks both the list and the takeout
 * empty-state view.
 */
package com.yunos.voice;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.yunos.voice.activity.FusionSearchActivity;
import com.yunos.voice.view.TurnPageRecyclerView;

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

import rca.rc.zalriria.host.Frames;

/** The goods-and-takeout voice screen asks both searches; with no takeout nearby it shows the goods and says so. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class FusionSearchActivityTest {

    private HttpServer server;

    @Before
    public void startGateway() throws IOException {
        // A free port of this machine, so that tests running side by side don't share the gateway.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Port 0 lets the OS choose, so the real port is read back from the bound address; the
        // property is set before any activity is built.
        System.setProperty("mtop.gateway", "http://127.0.0.1:" + server.getAddress().getPort() + "/gw");
        server.createContext("/gw", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String uri = exchange.getRequestURI().toString();
                // Example: a URI containing voice.goodsSearch gets docsFound 2 and two model
                // entries (ids 31 and 32); every other call gets only hasNext false and offset 0,
                // which leaves the takeout side with nothing to list.
                String data = uri.contains("voice.goodsSearch")
                        ? "{\"keyword\":\"noodles\",\"hasNextPage\":\"false\",\"docsFound\":\"2\","
                        + "\"model\":[{\"itemId\":\"31\",\"title\":\"Rice noodles\",\"discntPrice\":\"9\"},"
                        + "{\"itemId\":\"32\",\"title\":\"Egg noodles\",\"discntPrice\":\"12\"}]}"
                        : "{\"hasNext\":\"false\",\"offset\":\"0\"}";
                // Every answer shares one envelope: a ret array holding SUCCESS::ok, with the
                // chosen object as data.
                byte[] body = ("{\"ret\":[\"SUCCESS::ok\"],\"data\":" + data + "}").getBytes("utf-8");
                // The length sent is the byte count after UTF-8 encoding, and it has to go out
                // before the body is written.
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
    }

    @After
    public void stopGateway() {
        // Stops without waiting for open exchanges, and clears the property so that a later test
        // never sees this closed port.
        server.stop(0);
        System.clearProperty("mtop.gateway");
    }

    @Test
    public void goodsWithoutTakeoutShowTheGoodsAndTheTakeoutEmptyState() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FusionSearchActivity.class);
        intent.putExtra("keywords", "noodles");
        FusionSearchActivity activity = Robolectric.buildActivity(FusionSearchActivity.class, intent).setup().get();
        TurnPageRecyclerView goods = activity.findViewById(R.id.rv_goods);
        // Polls for up to 20 s: each round runs the looper for 100 ms and then sleeps 20 ms of
        // real time, so the server thread can reply in between.
        long deadline = System.currentTimeMillis() + 20000;
        while (goods.getAdapter().getItemCount() == 0 && System.currentTimeMillis() < deadline) {
            Frames.idleFor(100);
            SystemClock.sleep(20);
        }
        // The extra 500 ms lets the second (takeout) answer arrive and update its empty-state view
        // after the goods have shown.
        Frames.idleFor(500);

        // Asserts at least the two goods the server returned.
        assertEquals(true, goods.getAdapter().getItemCount() >= 2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_takeout_not_data).getVisibility());
    }
}
