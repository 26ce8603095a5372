/*
 * Runs the APK goods page and the shop pages against a local HTTP server bound to the mtop gateway
 * address. The server records every decoded request into asked and answers by API name: a page
 * layout for tangram.getPage, a product tag for itemservice.getdetail, shop goods for
 * queryShopItem, a shop home for shop.getHomePage, and an empty object otherwise. Each test builds
 * a page from an intent as its caller would; waitFor then polls the window or the request log
 * until the expected text or request appears. Tests assert both what is shown and what was asked,
 * since asked keeps the request parameters. Setup raises the SDK-ready flag, and teardown lowers
 * it and sets the new-detail switch back to true.
 */
package com.yunos.tvtaobao.goodlist;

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
import com.yunos.tv.core.common.SharePreferences;
import com.yunos.tvtaobao.biz.request.bo.ProductTagBo;
import com.yunos.tvtaobao.goodlist.activity.NewShopActivity;
import com.yunos.tvtaobao.goodlist.shopgoods.APKShopGoodsActivity;
import com.zalriria.android.tvalibaselib.util.BaseConstant;
import com.zalriria.android.tvcommon.util.CommonConstans;
import com.zalriria.android.tvdetail_full.activity.FullDetailActivity;
import com.zalriria.android.tvdetail_full.activity.FullSkuActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.concurrent.atomic.AtomicReference;

import mtopsdk.mtop.intf.MtopSetting;
import rca.rc.zalriria.host.Frames;

/** The APK goods page and the APK shop pages open by class as their callers start them and show what the gateway answers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class GoodlistPagesTest {

    /**
     * Canned layout data for item 300, whose header title Blue Teapot is what the goods page
     * should show.
     */
    private static final String GOODS_PAGE = "{\"itemId\":\"300\",\"componentsVOMap\":{},\"header\":{\"maininfo\":{\"hasLogo\":\"itemlogo\",\"title\":\"Blue Teapot\"}}}";
    private static final String SHOP_HOME = "{\"focusTab\":0,\"shopInfo\":{\"shopName\":\"Kettle House\"},"
            + "\"tabs\":[{\"text\":\"All\",\"type\":\"all_item\"}]}";
    /**
     * One shop item, Red Kettle, under seller 100 and shop 200, with no next page.
     */
    private static final String SHOP_GOODS = "{\"hasNextPage\":false,\"list\":[{\"base\":{\"itemId\":\"31\","
            + "\"title\":\"Red Kettle\",\"displayPrice\":\"9.90\",\"sellerId\":\"100\",\"shopId\":\"200\"}}]}";

    private HttpServer server;
    /**
     * Log of every request the server saw, newline-joined. It starts empty so contains() checks
     * never meet null, and it doubles as the assertion message.
     */
    private final AtomicReference<String> asked = new AtomicReference<>("");

    @Before
    public void startGateway() throws IOException {
        // Marks the SDK as initialised. The flag is static, so teardown resets it to keep it from
        // carrying into other tests.
        CommonConstans.isGarvotraSDKInitSuccess = true;
        Uri gateway = Uri.parse(MtopSetting.getGateway());
        server = HttpServer.create(new InetSocketAddress(gateway.getHost(), gateway.getPort()), 0);
        server.createContext(gateway.getPath(), exchange -> {
            // Joins the URI and body, then URL-decodes both, so JSON parameters sent either way
            // appear as plain text such as "itemId":"300".
            String body = URLDecoder.decode(exchange.getRequestURI() + "\n"
                    + new String(exchange.getRequestBody().readAllBytes(), "utf-8"), "utf-8");
            // accumulateAndGet appends atomically, since the server's handler thread writes the
            // log while the test thread reads it.
            asked.accumulateAndGet(body, (all, one) -> all + "\n" + one);
            // The checks run in order and the first match wins. A request naming none of the four
            // APIs gets {}.
            String data = body.contains("tangram.getPage") ? GOODS_PAGE
                    : body.contains("itemservice.getdetail") ? "{\"tag\":{\"outPreferentialId\":\"p9\",\"icon\":\"i.png\"}}"
                    : body.contains("queryShopItem") ? SHOP_GOODS : body.contains("shop.getHomePage") ? SHOP_HOME : "{}";
            byte[] answer = ("{\"ret\":[\"SUCCESS::ok\"],\"data\":" + data + "}").getBytes("utf-8");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopGateway() {
        server.stop(0);
        CommonConstans.isGarvotraSDKInitSuccess = false;
        // Puts the new-detail switch back to true so a test that turned it off does not affect the
        // next one.
        BaseConstant.IS_NEW_DETAIL = true;
    }

    @Test
    public void goodsPageShowsTheItemAndHandsItsTagToTheSkuPage() {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.yunos.tvtaobao.goodlist.shopgoods.APKShopGoodsActivity").putExtra("itemId", "300");
        Activity activity = Robolectric.buildActivity(APKShopGoodsActivity.class, intent).setup().get();
        // First waits for the title from GOODS_PAGE, which shows the page rendered the gateway's
        // answer.
        waitFor(activity, "Blue Teapot");
        assertTrue(asked.get(), asked.get().contains("\"itemId\":\"300\""));
        // A null text makes waitFor wait for the itemservice.getdetail request instead, so the tag
        // answer is in before the SKU page is started.
        waitFor(activity, null);

        // Starting the SKU page from the activity lets the test read the extras on the outgoing
        // intent. The expected p9 comes from the getdetail answer.
        activity.startActivityForResult(new Intent(activity, FullSkuActivity.class), 1);
        Intent sku = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(FullSkuActivity.class.getName(), sku.getComponent().getClassName());
        assertEquals("p9", ((ProductTagBo) sku.getSerializableExtra("mProductTagBo")).getOutPreferentialId());
    }

    @Test
    public void goodsPageWithTheNewDetailSwitchedOffHandsItsIntentToTheDetailPage() {
        // With is_new_detail false, the goods page is expected to forward to the full detail page
        // and finish, so no gateway wait is needed.
        SharePreferences.put("is_new_detail", false);
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.yunos.tvtaobao.goodlist.shopgoods.APKShopGoodsActivity").putExtra("itemId", "300");
        Activity activity = Robolectric.buildActivity(APKShopGoodsActivity.class, intent).setup().get();

        Intent detail = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(FullDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("300", detail.getStringExtra("itemId"));
        assertTrue(activity.isFinishing());
        // Also checks that the forwarded intent resolves to a declared activity.
        assertTrue(activity.getPackageManager().resolveActivity(detail, 0) != null);
    }

    @Test
    public void shopPageShowsTheShopsGoods() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewShopActivity.class)
                .putExtra("sellerId", "100").putExtra("shopId", "200");
        Activity activity = Robolectric.buildActivity(NewShopActivity.class, intent).setup().get();
        waitFor(activity, "Red Kettle");
        assertTrue(asked.get(), asked.get().contains("\"shopId\":\"200\""));
    }

    @Test
    public void microShopPageAsksForTheShopsActivityPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.yunos.tvtaobao.goodlist.activity.MicroShopsActivity.class)
                .putExtra("sellerId", "100").putExtra("shopId", "200");
        Robolectric.buildActivity(com.yunos.tvtaobao.goodlist.activity.MicroShopsActivity.class, intent).setup();
        long deadline = System.currentTimeMillis() + 20000;
        // This page is checked only by its request: the loop waits for a shop.activity.homepage
        // call, whose answer falls through to {}.
        while (!asked.get().contains("shop.activity.homepage") && System.currentTimeMillis() < deadline) {
            Frames.idleFor(100);
            SystemClock.sleep(20);
        }
        assertTrue(asked.get(), asked.get().contains("shop.activity.homepage") && asked.get().contains("\"shopId\":\"200\""));
    }

    /** Waits until the page shows the text, or (text null) until the item's tag was answered. */
    private void waitFor(Activity activity, String text) {
        // Uses a 20-second deadline, polled with 100 ms of idling plus a 20 ms sleep. A timeout
        // only ends the loop; the final assertion reports it, with the request log as the message.
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline
                && !(text == null ? asked.get().contains("itemservice.getdetail") : shows(activity.getWindow().getDecorView(), text))) {
            Frames.idleFor(100);
            SystemClock.sleep(20);
        }
        Frames.idleFor(200);
        // With a null text nothing is asserted here. The tag wait is checked later through the SKU
        // intent's extra.
        assertTrue(asked.get(), text == null || shows(activity.getWindow().getDecorView(), text));
    }

    /**
     * Depth-first search for a shown TextView whose text equals the given string; isShown also
     * requires every ancestor to be visible. contentEquals compares characters, so styled text
     * matches too.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
