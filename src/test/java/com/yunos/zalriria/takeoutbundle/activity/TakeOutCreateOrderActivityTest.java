/*
 * Runs the takeout create-order page against a local HTTP server at the configured mtop gateway
 * address. The server answers the order-render and coupon-render APIs with strings each test can
 * replace, and logs each request's path with its decoded query and body. openRenderedOrder starts
 * the page through its static start method from a plain activity, builds the page from the
 * captured intent, and polls until the total shows. The tests then check the shown shop, total and
 * time, the store id sent to the render, tolerance of a missing address part, and the coupon
 * chooser's tip.
 */
package com.yunos.zalriria.takeoutbundle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.yunos.tvtaobao.elem.bo.ElemeCartClientResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.concurrent.atomic.AtomicReference;

import mtopsdk.mtop.intf.MtopSetting;
import rca.rc.zalriria.R;
import rca.rc.zalriria.host.Frames;

/** The takeout order page, started from the shop's cart, shows the order that a gateway on this machine renders. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class TakeOutCreateOrderActivityTest {

    /**
     * One item at 23.5, a settlement fee of 2350, delivery at 12:30 and a current address. The
     * page is expected to show ¥23.5 and 预计12:30.
     */
    private static final String RENDERED = "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"componentInfo\":{"
            + "\"OrderShopVO\":{\"shopName\":\"Noodle Shop\",\"shopLogo\":\"\",\"shopStatus\":{\"shopStatus\":\"1\"}},"
            + "\"OrderLineItemVO\":{\"orderLineItemDetailVOList\":[{\"itemName\":\"Noodles\",\"quantity\":\"1\",\"price\":\"23.5\"}]},"
            + "\"OrderSettlementVO\":{\"orderTotalFee\":\"2350\"},"
            + "\"TakeOutTimeVO\":{\"selectedTimeDisplay\":\"12:30\"},"
            + "\"TakeOutAddressVO\":{\"hasAccountAddress\":\"true\",\"currentAddress\":{\"addressId\":\"a1\","
            + "\"baseAddress\":\"Road 1\",\"addressDetail\":\"Room 2\",\"contactName\":\"Li\",\"contactPhone\":\"138\"}}}}}";

    private HttpServer server;
    /**
     * Starts empty so each request can be appended after a newline.
     */
    private final AtomicReference<String> asked = new AtomicReference<>("");
    /**
     * volatile because a test replaces these strings before the page starts, and the server thread
     * reads them.
     */
    private volatile String rendered = RENDERED;
    private volatile String coupons = "";

    @Before
    public void startGateway() throws IOException {
        Uri gateway = Uri.parse(MtopSetting.getGateway());
        server = HttpServer.create(new InetSocketAddress(gateway.getHost(), gateway.getPort()), 0);
        server.createContext(gateway.getPath(), new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                // The raw query and body are joined and URL-decoded, so JSON parameters sent
                // either way can be searched as plain text.
                String sent = URLDecoder.decode(exchange.getRequestURI().getRawQuery() + " "
                        + new String(exchange.getRequestBody().readAllBytes(), "utf-8"), "utf-8");
                asked.accumulateAndGet(path + " " + sent, (all, p) -> all + "\n" + p);
                // A path matching neither API gets a not-found failure.
                byte[] body = (path.contains("renderCoupon") ? coupons : path.contains("elenew.order.render") ? rendered
                        : "{\"ret\":[\"FAIL_SYS_API_NOT_FOUNDED::no api\"],\"data\":{}}").getBytes("utf-8");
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

    @Test
    public void theRenderedOrderShowsShopTotalAndDeliveryTime() {
        TakeOutCreateOrderActivity page = openRenderedOrder();
        TextView sum = page.findViewById(R.id.tv_eleme_create_order_sum);
        assertEquals("Noodle Shop", ((TextView) page.findViewById(R.id.tv_eleme_shop_name)).getText().toString());
        assertEquals("¥23.5", sum.getText().toString());
        assertEquals("预计12:30", ((TextView) page.findViewById(R.id.tv_deliver_times)).getText().toString());
    }

    /** A cart without a taobao order asks the render for the shop that the cart page named. */
    @Test
    public void theRenderAsksForTheShopOfTheCart() {
        openRenderedOrder();
        // The whole request log is the failure message. s1 is the store id that openRenderedOrder
        // passes to the start method.
        assertTrue(asked.get(), asked.get().contains("\"storeId\":\"s1\""));
    }

    /** A rendered order without the address part still shows the shop and total. */
    @Test
    public void anOrderWithoutTheAddressPartStillShows() {
        // Cuts the JSON just before the address part and closes the three objects still open:
        // componentInfo, data and the root.
        rendered = RENDERED.substring(0, RENDERED.indexOf(",\"TakeOutAddressVO\"")) + "}}}";
        TakeOutCreateOrderActivity page = openRenderedOrder();
        assertEquals("Noodle Shop", ((TextView) page.findViewById(R.id.tv_eleme_shop_name)).getText().toString());
        assertEquals("¥23.5", ((TextView) page.findViewById(R.id.tv_eleme_create_order_sum)).getText().toString());
    }

    /** The coupon chooser shows a selection tip that holds no comma. */
    @Test
    public void theCouponChooserShowsATipWithoutAComma() {
        // Inserting the entrance part before the shop part makes the render offer a coupon entry
        // with one available coupon.
        rendered = RENDERED.replace("\"OrderShopVO\"",
                "\"FavourSelectionEntranceVO\":{\"isShow\":\"true\",\"availableCount\":\"1\",\"scheme\":\"c1\"},\"OrderShopVO\"");
        // The selection bar's description is what the tip is expected to show, unchanged.
        coupons = "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"favourCouponGroupList\":[{\"displayCode\":\"g1\",\"validCouponList\":"
                + "[{\"plainTitle\":\"满20减5\",\"displayAmountText\":\"5\",\"threshold\":20}]}],"
                + "\"extraInfo\":{\"favourGroupSelectedMap\":{}},\"selectionBar\":{\"favourDesc\":\"未选红包\"}}}";
        TakeOutCreateOrderActivity page = openRenderedOrder();
        page.findViewById(R.id.cl_eleme_create_order_coupon).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView tip = dialog.findViewById(R.id.tv_chose_coupon_tip);
        long deadline = System.currentTimeMillis() + 20000;
        // The tip fills only after the coupon request returns, so this polls for up to 20 seconds.
        while (tip.getText().length() == 0 && System.currentTimeMillis() < deadline) {
            Frames.idleFor(100);
            SystemClock.sleep(20);
        }
        assertEquals("未选红包", tip.getText().toString());
    }

    private TakeOutCreateOrderActivity openRenderedOrder() {
        // A plain activity is the caller, and its shadow captures the intent the start method
        // fires.
        Activity shop = Robolectric.buildActivity(Activity.class).setup().get();
        TakeOutCreateOrderActivity.startActivity(shop, "wx4g0", "s1", "u1", com.alibaba.fastjson.JSON.parseObject(
                "{\"cart\":{\"groupObjs\":[[{\"name\":\"Noodles\",\"quantity\":1,\"price\":23.5}]]}}", ElemeCartClientResponse.class));
        // The captured intent carries the start method's extras into the page built next.
        Intent intent = shadowOf(shop).getNextStartedActivity();
        TakeOutCreateOrderActivity page = Robolectric.buildActivity(TakeOutCreateOrderActivity.class, intent).setup().get();
        TextView sum = page.findViewById(R.id.tv_eleme_create_order_sum);
        long deadline = System.currentTimeMillis() + 20000;
        // Polls until the total has text or 20 seconds pass; the last idle then lets the rest of
        // the render settle.
        while (sum.getText().length() == 0 && System.currentTimeMillis() < deadline) {
            Frames.idleFor(100);
            SystemClock.sleep(20);
        }
        Frames.idleFor(200);
        return page;
    }
}
