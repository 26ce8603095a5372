/*
 * Runs the TV-buy order flow against a local HttpServer, which the mtop.gateway system property
 * makes the gateway. The handler answers by API name: buildOrder gets the order below,
 * getAddressList one address, createOrder a sold-out failure, and anything else an empty success.
 * After saving a session and broadcasting a login, the test builds an order. It waits for the pay
 * button to read 付款 and presses it, and the refused order must replace the order window with the
 * pay-result window. The @After method closes the windows, logs out and stops the server.
 */
package com.yunos.tvbuyview;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;

import com.ali.auth.third.core.model.Session;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.yunos.tv.core.CoreApplication;
import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tvbuyview.windowdialoglayout.CreateOrderViewLayout;
import com.yunos.tvbuyview.windowdialoglayout.PayResultViewLayout;
import com.yunos.tvtaobao.payment.account.AccountUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;

import rca.rc.zalriria.host.Frames;

/** The TV-buy order window, for a logged-in user: a refused order closes it and shows the pay result window. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class TVBuyPayResultTest {

    /**
     * Order data maps component ids to tagged components, and the hierarchy lists all five under
     * the confirmOrder_1 root; the pay price is 59.00 for quantity 1.
     */
    private static final String ORDER = "{\"data\":{"
            + "\"confirmOrder_1\":{\"tag\":\"confirmOrder\",\"type\":\"biz\",\"fields\":{}},"
            + "\"item_1\":{\"tag\":\"item\",\"type\":\"biz\",\"fields\":{\"valid\":true}},"
            + "\"itemInfo_1\":{\"tag\":\"itemInfo\",\"type\":\"biz\",\"fields\":{\"title\":\"Kettle\"}},"
            + "\"itemPay_1\":{\"tag\":\"itemPay\",\"type\":\"biz\",\"fields\":{\"afterPromotionPrice\":\"59.00\"}},"
            + "\"realPay_1\":{\"tag\":\"realPay\",\"type\":\"biz\",\"fields\":{\"price\":\"59.00\",\"quantity\":1}},"
            + "\"submitOrder_1\":{\"tag\":\"submitOrder\",\"type\":\"biz\",\"fields\":{}}},"
            + "\"hierarchy\":{\"root\":\"confirmOrder_1\",\"structure\":{\"confirmOrder_1\":"
            + "[\"item_1\",\"itemInfo_1\",\"itemPay_1\",\"realPay_1\",\"submitOrder_1\"]}}}";

    private HttpServer server;

    @After
    public void stop() {
        // Windows close first, then the account is cleared and logout is broadcast, with a short
        // idle so listeners react before the server goes away.
        TVBuyManager.getIntance().hideDialogByHome();
        AccountUtil.clearAccountInfo(CoreApplication.getApplication());
        AccountUtil.notifyListener(CoreApplication.getApplication(), AccountUtil.ACTION.LOGOUT_ACTION);
        Frames.idleFor(50);
        server.stop(0);
        // Removes the gateway override so it does not reach other tests run in the same JVM.
        System.clearProperty("mtop.gateway");
    }

    @Test
    public void refusedOrderShowsThePayResultWindow() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Set before any order call, so requests go to the port this server was just given.
        System.setProperty("mtop.gateway", "http://127.0.0.1:" + server.getAddress().getPort() + "/gw");
        server.createContext("/gw", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String uri = exchange.getRequestURI().toString();
                // Matching is by substring of the whole request URI. createOrder is checked first
                // and is the only failing answer; buildOrder and getAddressList get data, and
                // everything else gets an empty object.
                String answer = uri.contains("mtop.trade.createOrder") ? "{\"ret\":[\"FAIL_BIZ_ITEM_SOLD_OUT::Sold out\"],\"data\":{}}"
                        : "{\"ret\":[\"SUCCESS::ok\"],\"data\":" + (uri.contains("mtop.trade.buildOrder") ? ORDER
                        : uri.contains("getAddressList") ? "{\"addressList\":[{\"deliverId\":\"d1\",\"fullName\":\"Li\",\"fullAddress\":\"Road 1\"}]}"
                        : "{}") + "}";
                // The declared length is the byte count of the UTF-8 body, which differs from the
                // character count once non-ASCII text is sent.
                byte[] body = answer.getBytes("utf-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoginHelperImpl.getJuLoginHelper();
        Session session = new Session();
        session.userid = "u1";
        session.nick = "nick";
        session.openSid = "sid1";
        AccountUtil.saveAccountInfo(activity.getApplicationContext(), session);
        // The login is broadcast only after the session is stored, and the idle that follows lets
        // listeners handle it before ordering starts.
        AccountUtil.notifyListener(activity.getApplicationContext(), AccountUtil.ACTION.LOGIN_ACTION);
        Frames.idleFor(50);

        TVBuyManager.getIntance().setContext(activity);
        // Item id 100, quantity 1, sku id s1, and null for the last argument.
        TVBuyManager.getIntance().buildOrder("100", 1, "s1", null);
        final CreateOrderViewLayout order = (CreateOrderViewLayout) waitFor(activity, CreateOrderViewLayout.class);
        assertNotNull(order);
        long deadline = System.currentTimeMillis() + 20000;
        // The test clicks only once the pay button reads 付款, polling for up to 20 seconds.
        while (!"付款".contentEquals(order.btnPay.getText()) && System.currentTimeMillis() < deadline) {
            Frames.idleFor(50);
            SystemClock.sleep(20);
        }
        order.btnPay.performClick();

        assertNotNull(waitFor(activity, PayResultViewLayout.class));
        // The order window must have been removed from the window manager, not merely covered by
        // the result window.
        assertFalse(windows(activity).contains(order));
    }

    /**
     * Reads the views that Robolectric's window-manager shadow holds, which is where these overlay
     * windows appear.
     */
    private static List<View> windows(Context context) {
        ShadowWindowManagerImpl shadow = Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE));
        return shadow.getViews();
    }

    /**
     * Polls the window list, idling 50 ms and sleeping 20 ms per round, and returns the first view
     * of the type, or null after 20 seconds.
     */
    private static View waitFor(Context context, Class<?> type) {
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            for (View view : windows(context)) {
                if (type.isInstance(view)) return view;
            }
            Frames.idleFor(50);
            SystemClock.sleep(20);
        }
        return null;
    }
}
