/*
 * Runs a real CartPresenter query against an HTTP server bound to the host, port and path of the
 * SDK's configured gateway, so the request stays on this machine. The server answers every request
 * with the same canned cart and records each request URI. The test pumps the main looper until the
 * callback stores a result or 20 seconds pass. It then checks what the presenter built from the
 * answer: one shop bundle with a header, the checked count, the check limit and the paging flag.
 */
package com.zalriria.android.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.os.SystemClock;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zalriria.android.cart.data.request.AbsRequestCallback;
import com.zalriria.android.cart.util.ComponentBizUtils;
import com.zalriria.android.cart.util.GlobalUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import mtopsdk.mtop.intf.MtopSetting;

/** The cart page query, answered by a gateway on this machine, fills the presenter's shops and checked items. */
@RunWith(RobolectricTestRunner.class)
public class CartQueryTest {

    /**
     * Canned answer: a cart root holding one bundle with a header and three items, linked through
     * hierarchy.structure. isChecked is a string while canCheck is a boolean, and
     * global.controlParas carries a check limit of 30.
     */
    private static final String CART_ANSWER = "{\"ret\":[\"SUCCESS::ok\"],\"data\":{"
            + "\"data\":{"
            + "\"cart_1\":{\"tag\":\"cart\",\"fields\":{\"hasMore\":false}},"
            + "\"bundle_a\":{\"tag\":\"bundle\",\"fields\":{}},"
            + "\"header_a\":{\"tag\":\"bundleHeader\",\"fields\":{\"title\":\"Shop A\",\"shopId\":\"9\"}},"
            + "\"item_1\":{\"tag\":\"item\",\"fields\":{\"cartId\":\"1\",\"isChecked\":\"true\",\"canCheck\":true}},"
            + "\"item_2\":{\"tag\":\"item\",\"fields\":{\"cartId\":\"2\",\"isChecked\":\"true\",\"canCheck\":false}},"
            + "\"item_3\":{\"tag\":\"item\",\"fields\":{\"cartId\":\"3\",\"canCheck\":true}}},"
            + "\"hierarchy\":{\"root\":\"cart_1\",\"structure\":{"
            + "\"cart_1\":[\"bundle_a\"],\"bundle_a\":[\"header_a\",\"item_1\",\"item_2\",\"item_3\"]}},"
            + "\"global\":{\"controlParas\":{\"checkMax\":30}}}}";

    private HttpServer server;
    /**
     * Collects every request URI, joined by newlines, so the assertion can search them all and
     * print them on failure.
     */
    private final AtomicReference<String> askedPath = new AtomicReference<>();

    @Before
    public void startGateway() throws IOException {
        // Using the gateway's own address makes the SDK's requests land on this server without
        // touching its settings.
        Uri gateway = Uri.parse(MtopSetting.getGateway());
        // A backlog of 0 lets HttpServer use the system default.
        server = HttpServer.create(new InetSocketAddress(gateway.getHost(), gateway.getPort()), 0);
        server.createContext(gateway.getPath(), new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The start's SDK init asks the gateway too (its config); every path is kept.
                askedPath.accumulateAndGet(exchange.getRequestURI().toString(), (all, path) -> all == null ? path : all + "\n" + path);
                byte[] body = CART_ANSWER.getBytes("utf-8");
                // The length sent is the byte count of the UTF-8 body.
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
    }

    @After
    public void stopGateway() {
        // Stopping with no delay frees the port before the next test binds it again.
        server.stop(0);
    }

    @Test
    public void queryFillsShopsAndCheckedItems() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        CartPresenter presenter = new CartPresenter(activity);
        final AtomicReference<Object> answer = new AtomicReference<>();
        presenter.initData(new AbsRequestCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                answer.set(result);
            }

            @Override
            public void onError(int statusCode, String errorCode, String errorMsg) {
                answer.set(errorCode);
            }
        });
        // The loop idles the main looper in 100 ms steps so posted callbacks run, and sleeps
        // briefly so background work can progress. It ends as soon as either callback stores
        // something.
        long deadline = System.currentTimeMillis() + 20000;
        while (answer.get() == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            SystemClock.sleep(20);
        }

        // The failure message is whatever arrived, so an error code from onError appears in the
        // output.
        assertTrue(String.valueOf(answer.get()), answer.get() instanceof JSONObject);
        // The query's API name must occur in one of the recorded URIs, not necessarily the last.
        assertTrue(askedPath.get(), askedPath.get().contains("mtop.taobao.garvotra.hermes.carts.query"));
        // One bundle under the root gives one shop entry, and header_a is reachable from it.
        assertEquals(1, presenter.getShopBundleList().size());
        assertNotNull(ComponentBizUtils.getBundleHeader(presenter.getShopBundleList().get(0)));
        // item_2 is checked but can't be checked, item_3 is not checked.
        assertEquals(1, ComponentBizUtils.getCheckedCount(presenter.getDataContext()));
        // Read from global.controlParas.checkMax in the answer.
        assertEquals(30, GlobalUtil.getCheckMax(presenter.getDataManager()));
        // The cart component's hasMore is false, so no further page is expected.
        assertTrue(!presenter.hasMore());
    }
}
