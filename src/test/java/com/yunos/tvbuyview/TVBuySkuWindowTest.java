/*
 * Drives the TV-buy SKU window against a local HttpServer bound to the host, port and path of
 * MtopSetting's gateway. The server answers getdetail with the detail below, getIconInfo with an
 * advert, and anything else with an API-not-found failure. The first test walks the whole advert,
 * detail and SKU chain. The other two open the SKU window straight from a parsed TBDetailResultVO.
 * Methods run in name order because the logged-out ordering test has to come last.
 */
package com.yunos.tvbuyview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.taobao.detail.clientDomain.TBDetailResultVO;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.yunos.tvbuyview.windowdialoglayout.SKUViewLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;

import mtopsdk.mtop.intf.MtopSetting;
import rca.rc.zalriria.host.Frames;

/**
 * The TV-buy overlay as the programme's advert starts it: the advert, the item's detail window,
 * then the SKU window, whose choices follow the skus in stock; the gateway is on this machine.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class TVBuySkuWindowTest {

    /**
     * Two properties, 1 with values 11 and 12 and 2 with values 21 and 22, and three skus keyed by
     * path: 1:11;2:21 is s1 with 5 in stock, 1:11;2:22 is s2 with 0, and 1:12;2:22 is s3 with 3 at
     * 109.00. No sku exists for 1:12;2:21.
     */
    private static final String DETAIL = "{\"itemInfoModel\":{\"itemId\":\"100\",\"title\":\"T恤\",\"quantity\":8,"
            + "\"sku\":true,\"picsPath\":[\"http://127.0.0.1:1/p.jpg\"],\"priceUnits\":[{\"price\":\"99.00\"}]},"
            + "\"skuModel\":{\"skuProps\":[{\"propId\":1,\"propName\":\"颜色\",\"values\":[{\"valueId\":11,\"name\":\"红\"},{\"valueId\":12,\"name\":\"蓝\"}]},"
            + "{\"propId\":2,\"propName\":\"尺码\",\"values\":[{\"valueId\":21,\"name\":\"S\"},{\"valueId\":22,\"name\":\"M\"}]}],"
            + "\"skus\":{\"s1\":{\"quantity\":5,\"priceUnits\":[{\"price\":\"99.00\"}]},\"s2\":{\"quantity\":0,\"priceUnits\":[{\"price\":\"99.00\"}]},"
            + "\"s3\":{\"quantity\":3,\"priceUnits\":[{\"price\":\"109.00\"}]}},"
            + "\"ppathIdmap\":{\"1:11;2:21\":\"s1\",\"1:11;2:22\":\"s2\",\"1:12;2:22\":\"s3\"}}}";
    /**
     * Advert reply that names item 100 as its tid, with expire 60000.
     */
    private static final String ICON = "{\"id\":\"a1\",\"expire\":60000,\"itemInfo\":{\"tid\":\"100\",\"itemImageURL\":\"http://127.0.0.1:1/i.jpg\"}}";

    private HttpServer server;

    @Before
    public void startGateway() throws IOException {
        Uri gateway = Uri.parse(MtopSetting.getGateway());
        // Binds exactly where MtopSetting sends requests. Stopping it in @After lets the next test
        // bind the same port again.
        server = HttpServer.create(new InetSocketAddress(gateway.getHost(), gateway.getPort()), 0);
        server.createContext(gateway.getPath(), new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                // Routing looks only at the path, where the API name appears as its own segment.
                String data = path.contains("/mtop.taobao.detail.getdetail/") ? DETAIL
                        : path.contains("/mtop.taobao.garvotra.tvbuy.getIconInfo/") ? ICON : null;
                byte[] body = (data != null ? "{\"ret\":[\"SUCCESS::ok\"],\"data\":" + data + "}"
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
        // Closes any open overlay windows before the server stops, so each test begins with none
        // showing.
        TVBuyManager.getIntance().hideDialogByHome();
        server.stop(0);
    }

    private static List<View> windows(Context context) {
        ShadowWindowManagerImpl shadow = Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE));
        return shadow.getViews();
    }

    /**
     * Returns the first window of the type, after a further 200 ms idle so its contents can load.
     * Otherwise it polls every 50 ms of idle plus 20 ms of sleep and gives null after 20 seconds.
     */
    private static View waitForWindow(Context context, Class<?> type) {
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            for (View view : windows(context)) {
                if (type.isInstance(view)) {
                    Frames.idleFor(200);
                    return view;
                }
            }
            Frames.idleFor(50);
            SystemClock.sleep(20);
        }
        return null;
    }

    /**
     * Value views carry tags of the form propId:valueId, so 1:12 is value 12 of property 1.
     */
    private static View value(View sku, String tag) {
        return sku.findViewWithTag(tag);
    }

    /**
     * Opens the SKU window the way a viewer would reach it, through the advert and the detail
     * window. The meta string includes the uptime, so each call passes a different one.
     */
    private SKUViewLayout openSkuWindow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TVBuyManager manager = TVBuyManager.getIntance();
        manager.setContext(activity);
        manager.getADVrequest("meta-" + SystemClock.uptimeMillis(), "appkey", 60000);
        View adv = waitForWindow(activity, com.yunos.tvbuyview.windowdialoglayout.ADVViewLayout.class);
        assertNotNull(adv);
        // A centre-key press on the advert window leads to the item's detail window.
        adv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        View detail = waitForWindow(activity, com.yunos.tvbuyview.windowdialoglayout.DetailViewLayout.class);
        assertNotNull(detail);
        // The buy button has to be enabled before clicking it opens the SKU window.
        assertTrue(detail.findViewById(R.id.btn_buy_id).isEnabled());
        detail.findViewById(R.id.btn_buy_id).performClick();
        SKUViewLayout sku = (SKUViewLayout) waitForWindow(activity, SKUViewLayout.class);
        assertNotNull(sku);
        return sku;
    }

    @Test
    public void choosingValuesPicksTheSkuInStock() {
        SKUViewLayout sku = openSkuWindow();
        ViewGroup rows = sku.findViewById(R.id.scroll_linearlayout);
        // Three rows for an item with two properties; only the first row's heading, 颜色, is
        // checked.
        assertEquals(3, rows.getChildCount());
        assertEquals("颜色", ((TextView) ((ViewGroup) rows.getChildAt(0)).getChildAt(0)).getText().toString());

        // Choosing value 12 of property 1 leaves only paths that begin 1:12, and s3 is the only
        // one.
        value(sku, "1:12").performClick();
        Frames.idleFor(100);
        // Blue comes only in M: S has no sku with it.
        assertFalse(value(sku, "2:21").isEnabled());
        assertTrue(value(sku, "2:22").isEnabled());

        // With 1:12;2:22 chosen, the sku is s3, whose 109.00 replaces the item's 99.00 as the
        // shown price.
        value(sku, "2:22").performClick();
        Frames.idleFor(100);
        TextView price = sku.findViewById(R.id.txt_sku_item_price);
        assertTrue(price.getText().toString(), price.getText().toString().endsWith("109.00"));
    }

    @Test
    public void countStopsAtThePurchaseLimit() {
        // An item with no sku model, quantity 8 and a limit of 2 per purchase.
        String item = "{\"itemInfoModel\":{\"itemId\":\"200\",\"title\":\"Mug\",\"quantity\":8,\"picsPath\":[\"http://127.0.0.1:1/p.jpg\"],"
                + "\"priceUnits\":[{\"price\":\"9.90\"}]},\"itemControl\":{\"unitControl\":{\"limitCount\":2}}}";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TVBuyManager.getIntance().setContext(activity);
        TVBuyManager.getIntance().showSKUDialog(null, new Gson().fromJson(item, TBDetailResultVO.class));
        SKUViewLayout sku = (SKUViewLayout) waitForWindow(activity, SKUViewLayout.class);
        // Focus has to land on the count layout so the right-key presses reach it.
        assertTrue(sku.findViewById(R.id.tvb_num_layout).requestFocus());
        // Three presses ask for more than the limit allows, and the shown count must stop at 2.
        for (int i = 0; i < 3; i++) {
            sku.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
        assertEquals("2", ((TextView) sku.findViewById(R.id.tvb_txt_sold_num)).getText().toString());
    }

    @Test
    public void orderingNeedsEveryPropertyThenALogin() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TVBuyManager.getIntance().setContext(activity);
        TVBuyManager.getIntance().showSKUDialog(null, new Gson().fromJson(DETAIL, TBDetailResultVO.class));
        SKUViewLayout sku = (SKUViewLayout) waitForWindow(activity, SKUViewLayout.class);
        value(sku, "1:11").performClick();
        // Only property 1 is chosen, so ordering is refused with a toast that names the missing 尺码
        // property.
        sku.findViewById(R.id.btn_create_order_id).performClick();
        assertEquals("尺码没有选择", ShadowToast.getTextOfLatestToast());

        // Value 21 completes the path 1:11;2:21, which is s1 with 5 in stock.
        value(sku, "2:21").performClick();
        sku.findViewById(R.id.btn_create_order_id).performClick();
        Frames.idleFor(100);
        // Logged out: the SKU window closes for the account screen and nothing is ordered (the
        // overlay then shows no new advert until the account state changes, so this runs last).
        assertFalse(windows(sku.getContext()).contains(sku));
    }
}
