/*
 * Runs the takeout order list against a local HTTP server at the configured mtop gateway address.
 * The server answers every request with the test's stored answer and logs each request path. open
 * stores the answer, builds the list page, checks it starts on the loading text, and polls until
 * that text changes or the state view hides. It then asserts that the order-list API was among the
 * requested paths. One test gives a single order and checks the filled list; the other gives a
 * failed answer and checks the error state.
 */
package com.yunos.zalriria.takeoutbundle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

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
import java.util.concurrent.atomic.AtomicReference;

import mtopsdk.mtop.intf.MtopSetting;
import rca.rc.zalriria.R;
import rca.rc.zalriria.host.Frames;

/** The takeout order list, opened as the order page opens it after paying, loads its orders from a gateway on this machine. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class TakeOutOrderListActivityTest {

    /**
     * A single group keyed o1 with a storage cell holding the main order id and a head cell
     * holding the shop name and status. The shop name is what the first card is expected to show.
     */
    private static final String ONE_ORDER = "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"data\":{\"group\":[{\"o1\":["
            + "{\"cellType\":\"storage\",\"cellData\":[{\"type\":\"biz\",\"tag\":\"storage\",\"fields\":{\"mainOrderId\":\"7001\"}}]},"
            + "{\"cellType\":\"head\",\"cellData\":[{\"type\":\"biz\",\"tag\":\"seller\",\"fields\":{\"shopName\":\"Noodle Shop\"}},"
            + "{\"type\":\"biz\",\"tag\":\"status\",\"fields\":{\"text\":\"delivered\"}}]}]}]}}}";

    private HttpServer server;
    private final AtomicReference<String> answer = new AtomicReference<>();
    /**
     * Starts empty so each path can be appended after a newline, and is read on the test thread
     * after the server thread writes it.
     */
    private final AtomicReference<String> asked = new AtomicReference<>("");

    @Before
    public void startGateway() throws IOException {
        Uri gateway = Uri.parse(MtopSetting.getGateway());
        server = HttpServer.create(new InetSocketAddress(gateway.getHost(), gateway.getPort()), 0);
        server.createContext(gateway.getPath(), new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                asked.accumulateAndGet(exchange.getRequestURI().getPath(), (all, path) -> all + "\n" + path);
                // Every path gets the same answer, so any other call the page makes sees it too.
                byte[] body = answer.get().getBytes("utf-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
    }

    @After
    public void stopGateway() {
        server.stop(0);
    }

    private TakeOutOrderListActivity open(String gatewayAnswer) {
        answer.set(gatewayAnswer);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TakeOutOrderListActivity.class);
        TakeOutOrderListActivity list = Robolectric.buildActivity(TakeOutOrderListActivity.class, intent).setup().get();
        TextView stateView = list.findViewById(R.id.tv_order_list_state);
        // The page must start on the loading text, or the wait below could end before any answer
        // has arrived.
        assertEquals(list.getString(R.string.takeout_orders_loading), stateView.getText().toString());
        long deadline = System.currentTimeMillis() + 20000;
        // The loop ends when the loading text changes, the state view hides, or 20 seconds pass.
        while (stateView.getText().toString().equals(list.getString(R.string.takeout_orders_loading))
                && stateView.getVisibility() == View.VISIBLE && System.currentTimeMillis() < deadline) {
            Frames.idleFor(100);
            SystemClock.sleep(20);
        }
        Frames.idleFor(200);
        // The log is the failure message, so a miss shows which paths were requested instead.
        assertTrue(asked.get(), asked.get().contains("mtop.taobao.garvotra.elenew.order.list"));
        return list;
    }

    @Test
    public void ordersOfTheGatewayFillTheList() {
        TakeOutOrderListActivity list = open(ONE_ORDER);
        RecyclerView orders = list.findViewById(R.id.recyclerview_orders);
        // A filled list hides the state view.
        assertEquals(View.GONE, list.findViewById(R.id.tv_order_list_state).getVisibility());
        // One order card and the list's end row.
        assertEquals(2, orders.getAdapter().getItemCount());
        assertEquals("Noodle Shop", ((TextView) orders.getChildAt(0).findViewById(R.id.shopTitle)).getText().toString());
    }

    @Test
    public void aFailedAnswerShowsTheErrorState() {
        // A ret code other than SUCCESS is expected to give the error text, not the loading or
        // empty text.
        TakeOutOrderListActivity list = open("{\"ret\":[\"FAIL_BIZ_ORDER::no\"],\"data\":{}}");
        TextView state = list.findViewById(R.id.tv_order_list_state);
        assertEquals(View.VISIBLE, state.getVisibility());
        assertEquals(list.getString(R.string.takeout_orders_error), state.getText().toString());
    }
}
