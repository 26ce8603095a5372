/*
 * Starts a local HTTP server at the host, port and path of the MtopSetting gateway, so every shop
 * page opened under Robolectric talks to it. The server URL-decodes each request, adds it to the
 * asked log and answers according to the API it names: goods for queryShopItem, the home field for
 * shop.getHomePage, a fixed navigation bar for shop.getNewHome, and an empty object for anything
 * else. open starts a page for seller 100 and shop 200 and pumps frames until the wanted API
 * appears in the log. assertShowsGoods then keeps pumping until the goods title is visible, using
 * the depth-first search in find.
 */
package com.zalriria.android.tvshop_full.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zalriria.android.tvcommon.util.CommonConstans;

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
import java.net.URLDecoder;
import java.util.concurrent.atomic.AtomicReference;

import mtopsdk.mtop.intf.MtopSetting;
import rca.rc.zalriria.host.Frames;
import rca.rc.zalriria.host.InWindow;

/** The older shop pages and the APK shop page's shop tab open on a seller's shop and show the goods the gateway lists for it; the APK custom page asks for its page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class GarvoTraShopActivityTest {

    /**
     * Home data whose only tab, focused at index 0, is the all-goods tab; a test may swap it
     * through the home field.
     */
    private static final String HOME = "{\"focusTab\":0,\"shopInfo\":{\"shopName\":\"Kettle House\"},"
            + "\"tabs\":[{\"text\":\"All\",\"type\":\"all_item\"}]}";
    private static final String NEW_HOME = "{\"structure\":{\"type\":\"navigation_bar\","
            + "\"items\":[{\"title\":\"Shop\",\"type\":\"tangram_shop\"}]}}";
    /**
     * One goods item titled Red Kettle at 9.90, of seller 100 and shop 200, the same ids open puts
     * on every intent.
     */
    private static final String GOODS = "{\"hasNextPage\":false,\"list\":[{\"base\":{\"itemId\":\"31\","
            + "\"title\":\"Red Kettle\",\"displayPrice\":\"9.90\",\"displayStrPrice\":\"9.90\",\"sellerId\":\"100\",\"shopId\":\"200\"}}]}";

    private HttpServer server;
    /**
     * Every request the server has seen, as its URL and body, decoded and joined by newlines; the
     * server thread appends to it while the test thread reads it.
     */
    private final AtomicReference<String> asked = new AtomicReference<>("");
    /**
     * Reply data for shop.getHomePage; it is volatile because the test thread sets it before the
     * page asks and the server thread reads it.
     */
    private volatile String home = HOME;

    @Before
    public void startGateway() throws IOException {
        // The static flag is set before any page opens and cleared in stopGateway so it does not
        // carry over into other tests.
        CommonConstans.isGarvotraSDKInitSuccess = true;
        Uri gateway = Uri.parse(MtopSetting.getGateway());
        server = HttpServer.create(new InetSocketAddress(gateway.getHost(), gateway.getPort()), 0);
        // Requests are told apart by substring and checked in this order, so a body naming both
        // queryShopItem and shop.getHomePage gets the goods.
        server.createContext(gateway.getPath(), exchange -> {
            String body = URLDecoder.decode(exchange.getRequestURI() + "\n"
                    + new String(exchange.getRequestBody().readAllBytes(), "utf-8"), "utf-8");
            // The log starts as an empty string, so the first entry follows a leading newline; the
            // contains checks are unaffected.
            asked.accumulateAndGet(body, (all, one) -> all + "\n" + one);
            String data = body.contains("queryShopItem") ? GOODS
                    : body.contains("shop.getHomePage") ? home : body.contains("shop.getNewHome") ? NEW_HOME : "{}";
            // Wraps the chosen data in a success envelope; the content length is the byte count,
            // so non-ASCII data is sent in full.
            byte[] answer = ("{\"ret\":[\"SUCCESS::ok\"],\"data\":" + data + "}").getBytes("utf-8");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopGateway() {
        // A zero delay frees the gateway port at once for the next test's server.
        server.stop(0);
        CommonConstans.isGarvotraSDKInitSuccess = false;
    }

    @Test
    public void shopPageShowsTheShopsGoods() {
        Activity shop = assertShowsGoods(GarvoTraShopActivity.class);
        // outside the APK the order entry shows, as the order list page is there
        assertEquals(View.VISIBLE, shop.findViewById(rca.rc.zalriria.R.id.fl_order).getVisibility());
        // the header (name, follow, entries, tab) over the goods, whose first card's title shows in the window
        for (int id : new int[]{rca.rc.zalriria.R.id.tv_shop_name, rca.rc.zalriria.R.id.ll_follow, rca.rc.zalriria.R.id.fl_order,
                rca.rc.zalriria.R.id.fl_mine, rca.rc.zalriria.R.id.rg_container}) {
            InWindow.assertInWindow(shop.findViewById(id));
        }
        View title = find(shop.getWindow().getDecorView(), "Red Kettle");
        InWindow.assertInWindow(title);
        // getLocationInWindow fills [x, y]; index 1 compares the vertical positions, so the card
        // title must sit lower than the tab row.
        int[] header = new int[2];
        int[] card = new int[2];
        shop.findViewById(rca.rc.zalriria.R.id.rg_container).getLocationInWindow(header);
        title.getLocationInWindow(card);
        assertTrue(card[1] > header[1]);
    }

    @Test
    public void shopPageOpensOnItsFocusTabBehindATabItCannotShow() {
        // With focusTab 1, the live tab at index 0 comes first; the test expects the page to open
        // on the all-goods tab at index 1 and still show its goods.
        home = "{\"focusTab\":1,\"shopInfo\":{\"shopName\":\"Kettle House\"},"
                + "\"tabs\":[{\"text\":\"Live\",\"type\":\"live\"},{\"text\":\"All\",\"type\":\"all_item\"}]}";
        Activity shop = assertShowsGoods(GarvoTraShopActivity.class);
        // The RadioButton labelled All must be the checked one, which shows the focus index was
        // honoured.
        assertTrue(((android.widget.RadioButton) find(shop.getWindow().getDecorView(), "All")).isChecked());
    }

    @Test
    public void newShopPageShowsTheShopsGoods() {
        Activity shop = assertShowsGoods(NewGarvoTraShopActivity.class);
        // the first goods card shows its price in the window, under the shop's header
        View card = (View) find(shop.getWindow().getDecorView(), "Red Kettle").getParent();
        TextView price = card.findViewById(rca.rc.zalriria.R.id.goods_price);
        // From a displayed price of 9.90, the price view is expected to hold only the whole part,
        // 9.
        assertEquals("9", price.getText().toString());
        InWindow.assertInWindow(price);
    }

    @Test
    public void apkShopPagesShowTheShopTabsGoodsAndAskForTheCustomPage() {
        // The shop tab asks for the shop's home through TVANetBusinessServer, then for its goods.
        assertShowsGoods(com.yunos.tvtaobao.goodlist.activity.NewShop3Activity.class);
        // The whole log is the assertion message, so a failure shows every call that was made.
        assertTrue(asked.get(), asked.get().contains("shop.getNewHome") && asked.get().contains("shop.getHomePage"));
        // The custom page gets pageId 7 on top of the seller and shop extras that open adds, and
        // the test waits for shop.getCustomPage.
        open(com.yunos.tvtaobao.goodlist.activity.NewShopCustomActivity.class, new Intent().putExtra("pageId", "7"),
                "shop.getCustomPage");
        assertTrue(asked.get(), asked.get().contains("\"pageId\":\"7\""));
    }

    private Activity assertShowsGoods(Class<? extends Activity> page) {
        Activity activity = open(page, new Intent(), "queryShopItem");
        // Polls for up to 20 s of wall time, alternating Frames.idleFor(100) with a 20 ms real
        // sleep so the server thread can reply.
        long deadline = System.currentTimeMillis() + 20000;
        while (!shows(activity.getWindow().getDecorView(), "Red Kettle") && System.currentTimeMillis() < deadline) {
            Frames.idleFor(100);
            SystemClock.sleep(20);
        }
        // Checked after the wait even if it timed out: the goods request must carry shop 200 from
        // the intent before the screen is checked.
        assertTrue(asked.get(), asked.get().contains("\"shopId\":\"200\""));
        assertTrue(asked.get(), shows(activity.getWindow().getDecorView(), "Red Kettle"));
        return activity;
    }

    private Activity open(Class<? extends Activity> page, Intent intent, String api) {
        // Every page opens for seller 100 and shop 200, matching the ids in the goods data.
        intent.setClass(RuntimeEnvironment.getApplication(), page).putExtra("sellerId", "100").putExtra("shopId", "200");
        Activity activity = Robolectric.buildActivity(page, intent).setup().get();
        long deadline = System.currentTimeMillis() + 20000;
        // Waits on the log rather than the screen: the API name in it means the request reached
        // the server.
        while (!asked.get().contains(api) && System.currentTimeMillis() < deadline) {
            Frames.idleFor(100);
            SystemClock.sleep(20);
        }
        assertTrue(asked.get(), asked.get().contains(api));
        return activity;
    }

    private static boolean shows(View view, String text) {
        return find(view, text) != null;
    }

    private static View find(View view, String text) {
        // Only views that are shown count, so a title inside a hidden view is not found;
        // contentEquals compares characters, so spanned text matches too.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // The search is depth-first with children taken in index order, and the first match
            // wins, so of two views with the same text the earlier one in the tree is returned.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
