/*
 * Embeds TVDialogManager in a host activity whose root is a RelativeLayout and checks its three
 * pages in turn. A local HttpServer on MtopSetting's gateway answers getdetail with an item that
 * has no skus, and anything else with an API-not-found failure. After setData with an advert
 * naming item 100, the advert page's name shows the title. onFragmentInteraction(1) then brings up
 * the detail title, and (2) the SKU page's order button. Each step waits by view id, since the
 * pages fill in after the reply arrives.
 */
package com.yunos.tvbuyview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.yunos.tvbuyview.bean.TvBuyGoodItemInfo;
import com.yunos.tvbuyview.dialogfragment.ContentFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.InetSocketAddress;

import mtopsdk.mtop.intf.MtopSetting;
import rca.rc.zalriria.host.Frames;

/**
 * The fragment form of the overlay, as a host page embeds it: the item's detail arrives from the
 * gateway on this machine, the advert page shows it, and the detail and SKU pages follow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class TVDialogOverlayTest {

    /** A host page as the overlay needs it: a RelativeLayout root, told of the pages' steps. */
    public static class Host extends Activity implements ContentFragment.OnFragmentInteractionListener {
        /**
         * The test passes this to the manager's setRootView.
         */
        RelativeLayout root;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            root = new RelativeLayout(this);
            setContentView(root);
        }

        /**
         * The test sends page codes to the manager itself, so the host does nothing with these
         * callbacks.
         */
        @Override
        public void onFragmentInteraction(int code) {
        }
    }

    private HttpServer server;

    @Before
    public void startGateway() throws IOException {
        Uri gateway = Uri.parse(MtopSetting.getGateway());
        server = HttpServer.create(new InetSocketAddress(gateway.getHost(), gateway.getPort()), 0);
        server.createContext(gateway.getPath(), new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Only getdetail succeeds; its item has sku false, quantity 8 and price 99.00.
                boolean detail = exchange.getRequestURI().getPath().contains("/mtop.taobao.detail.getdetail/");
                byte[] body = (detail ? "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"itemInfoModel\":{\"itemId\":\"100\","
                        + "\"title\":\"T恤\",\"quantity\":8,\"sku\":false,\"picsPath\":[\"http://127.0.0.1:1/p.jpg\"],"
                        + "\"priceUnits\":[{\"price\":\"99.00\"}]}}}"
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

    /**
     * Polls the activity for the id for up to 20 seconds, then idles 200 ms more whether or not it
     * was found, and returns the lookup, which is null on timeout.
     */
    private static View waitFor(Activity activity, int id) {
        long deadline = System.currentTimeMillis() + 20000;
        while (activity.findViewById(id) == null && System.currentTimeMillis() < deadline) {
            Frames.idleFor(50);
            SystemClock.sleep(20);
        }
        Frames.idleFor(200);
        return activity.findViewById(id);
    }

    @Test
    public void advertThenDetailThenSku() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        TVDialogManager manager = new TVDialogManager(host);
        manager.SetContext(host);
        manager.setRootView(host.root);
        // setData comes last, after the context and root view are set on the manager.
        manager.setData(new Gson().fromJson("{\"id\":\"a1\",\"itemInfo\":{\"tid\":\"100\"}}", TvBuyGoodItemInfo.class));

        TextView name = (TextView) waitFor(host, R.id.product_name);
        assertNotNull(name);
        // startsWith allows more text after the title in the name view.
        assertTrue(name.getText().toString(), name.getText().toString().startsWith("T恤"));

        // Codes are sent to the manager directly, in place of a page reporting them; code 1 leads
        // to the detail page.
        manager.onFragmentInteraction(1);
        TextView title = (TextView) waitFor(host, R.id.txt_item_name);
        assertNotNull(title);
        // The detail page shows the title exactly, with nothing added.
        assertEquals("T恤", title.getText().toString());

        manager.onFragmentInteraction(2);
        // Code 2 opens the SKU page, recognised here by its order button.
        assertNotNull(waitFor(host, R.id.btn_create_order_id));
    }
}
