/*
 * Runs the takeout coupon page against a local HTTP server bound to the host, port and path of the
 * configured mtop gateway, so the page's real request reaches the test. The server answers the
 * coupon-list API with what the current test stored in a shared reference, and any other API with
 * a not-found failure. open stores that answer, builds the activity, checks the loading text, then
 * polls until the state view leaves loading. The tests then read the rows, the empty state or a
 * card's detail dialog.
 */
package com.yunos.zalriria.takeoutbundle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

import mtopsdk.mtop.intf.MtopSetting;
import rca.rc.zalriria.R;
import rca.rc.zalriria.host.Frames;

/** The takeout coupon page lists the red packets and vouchers that a gateway on this machine answers; a card opens its detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class TakeOutCouponActivityTest {

    /**
     * One red packet of 5.00 and one voucher with a stock of 3. They are expected as 5元 and 剩3张,
     * and the packet's description values are expected in its detail.
     */
    private static final String COUPONS = "{\"ret\":[\"SUCCESS::ok\"],\"data\":{"
            + "\"hongbaos\":[{\"sn\":\"h1\",\"name\":\"Lunch packet\",\"amount\":\"5.00\","
            + "\"description_map\":{\"phone\":\"138****0000\",\"sum_condition\":\"over 20\"}}],"
            + "\"vouchers\":[{\"sn\":\"v1\",\"name\":\"Shop voucher\",\"reduce_amount\":\"3.50\",\"variety\":{\"stock\":\"3\"},"
            + "\"description_map\":{\"a\":\"one shop only\"}}]}}";

    private HttpServer server;
    /**
     * Set on the test thread and read on the server's handler thread.
     */
    private final AtomicReference<String> answer = new AtomicReference<>();

    @Before
    public void startGateway() throws IOException {
        Uri gateway = Uri.parse(MtopSetting.getGateway());
        // Binding to the gateway's own address requires the gateway setting to name this machine.
        // A backlog of 0 leaves the system default.
        server = HttpServer.create(new InetSocketAddress(gateway.getHost(), gateway.getPort()), 0);
        server.createContext(gateway.getPath(), new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Only a path holding the coupon-list API gets the stored answer. Encoding to
                // UTF-8 bytes first lets the length header match the bytes written.
                byte[] body = (exchange.getRequestURI().getPath().contains("elenew.coupon.list") ? answer.get()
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
        // Stopping with no delay frees the address, which the next test binds again.
        server.stop(0);
    }

    private TakeOutCouponActivity open(String gatewayAnswer) {
        answer.set(gatewayAnswer);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TakeOutCouponActivity.class);
        TakeOutCouponActivity page = Robolectric.buildActivity(TakeOutCouponActivity.class, intent).setup().get();
        TextView state = page.findViewById(R.id.tv_eleme_coupon_state);
        String loading = page.getString(R.string.takeout_coupons_loading);
        // The page must start on the loading text, or the wait below could end before any answer
        // has arrived.
        assertEquals(loading, state.getText().toString());
        // The loop ends when the state view hides, shows other text, or 20 seconds pass. Sleeping
        // on the real clock gives the request thread time while the looper is idled.
        long deadline = System.currentTimeMillis() + 20000;
        while (state.getVisibility() == View.VISIBLE && loading.equals(state.getText().toString())
                && System.currentTimeMillis() < deadline) {
            Frames.idleFor(100);
            SystemClock.sleep(20);
        }
        // A last idle lets both lists lay out their children before the tests read them.
        Frames.idleFor(200);
        return page;
    }

    @Test
    public void couponsOfTheGatewayFillBothRowsAndACardOpensItsDetail() {
        TakeOutCouponActivity page = open(COUPONS);
        RecyclerView hongbaos = page.findViewById(R.id.rv_eleme_hongbao);
        RecyclerView vouchers = page.findViewById(R.id.rv_eleme_voucher);
        assertEquals(1, hongbaos.getAdapter().getItemCount());
        // The amount 5.00 is expected as 5元, without the decimals.
        assertEquals("5元", ((TextView) hongbaos.getChildAt(0).findViewById(R.id.tv_eleme_coupon_amount)).getText().toString());
        // The voucher's stock of 3 is expected as 剩3张.
        assertEquals("剩3张", ((TextView) vouchers.getChildAt(0).findViewById(R.id.tv_eleme_diyongquan_stock)).getText().toString());

        hongbaos.getChildAt(0).performClick();
        // One more frame lets the click's detail dialog come up.
        Frames.next();
        Dialog detail = ShadowDialog.getLatestDialog();
        assertTrue(detail.isShowing());
        String lines = ((TextView) detail.findViewById(R.id.tv_eleme_coupon_detail_description)).getText().toString();
        // The full description is the failure message, so a miss shows what was there.
        assertTrue(lines, lines.contains("138****0000") && lines.contains("over 20"));
    }

    @Test
    public void noCouponsShowTheEmptyState() {
        TakeOutCouponActivity page = open("{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"hongbaos\":[],\"vouchers\":[]}}");
        TextView state = page.findViewById(R.id.tv_eleme_coupon_state);
        assertEquals(View.VISIBLE, state.getVisibility());
        // Empty lists for both packets and vouchers keep the state view visible with the empty
        // text instead of the loading text.
        assertEquals(page.getString(R.string.takeout_coupons_empty), state.getText().toString());
    }
}
