/*
 * Opens the app's screens under Robolectric at a 1278x718 TV window and checks how each one
 * behaves. The open helper waits for Fresco, builds and sets up the activity, leaves touch mode,
 * idles the looper for a second and asserts the screen has not finished. Web-page tests stop the
 * lifecycle after postCreate and read the last URL loaded by the content's first child web view.
 * Category, detail and top-up-history tests serve canned JSON through MallServer and wait with
 * MallServer.waitFor until an expected text or view appears. They then compare screen rectangles
 * from assertOnScreen and place. Each MallServer is stopped in finally, which frees the port for
 * the next test even when an assertion fails.
 */
package rca.rc.zalriria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.webkit.WebView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.facebook.drawee.backends.pipeline.Fresco;

import com.tv.ott.bean.OrderInfo;
import com.tv.ott.constant.Constants;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rca.rc.zalriria.R;

/**
 * Each native screen opens from the intent that its route builds and stays up with its own
 * loading or error state while no server answers; the category list and the detail, given data,
 * show it inside the window.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class ScreensTest {

    /**
     * Callers pass a bare Intent because its component is set here. Fresco is polled at most 100
     * times, 50 ms apart (up to 5 s); if it is still not ready, the build goes ahead anyway.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // MyApplication initialises Fresco on a thread of its own; its views need it done.
        for (int i = 0; i < 100 && !Fresco.hasBeenInitialized(); i++) {
            SystemClock.sleep(50);
        }
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // A new window starts in the phone's touch mode; a box has none (focus goes to the first focusable view).
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // One second of looper time lets work posted during setup run before the finishing check.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The message is the screen's class name, so a failure in accountScreens shows which
        // screen closed itself.
        assertFalse(screen.getSimpleName(), activity.isFinishing());
        return activity;
    }

    @Test
    public void webPageLoadsFromTheMallServerAndReturnsToTheApp() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZPWebActivity.class)
                .putExtra("url", "/cms/boughtlist");
        // Resume is never reached, so the assertion requires the URL to have been loaded by
        // postCreate.
        ZPWebActivity activity = Robolectric.buildActivity(ZPWebActivity.class, intent).create().start()
                .postCreate(null).get();
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        String loaded = shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
        // The return URL is a single query value with ':' and '/' percent-encoded as %3A and %2F,
        // appended after the host-prefixed path.
        assertEquals(Constants.HOST + "/cms/boughtlist?return_url=rcamall%3A%2F%2Fott.rca.mall%2Ffinish", loaded);
    }

    @Test
    public void webPageLoadsTheUrlOfANewIntent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZPWebActivity.class)
                .putExtra("url", "/cms/boughtlist");
        ActivityController<ZPWebActivity> page = Robolectric.buildActivity(ZPWebActivity.class, intent).create().start()
                .postCreate(null);
        // newIntent goes to the live activity; the test requires the new url extra to replace the
        // first page with the same return_url.
        page.newIntent(new Intent(intent).putExtra("url", "/hd/favorite/index"));
        ViewGroup content = (ViewGroup) page.get().findViewById(android.R.id.content);
        String loaded = shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
        assertEquals(Constants.HOST + "/hd/favorite/index?return_url=rcamall%3A%2F%2Fott.rca.mall%2Ffinish", loaded);
    }

    /** The view lies inside the 1278x718 window with a size of its own. */
    static void assertOnScreen(String what, View view) {
        // isShown fails if the view or any ancestor is hidden, and getGlobalVisibleRect returns
        // false when nothing of the view is visible.
        assertNotNull(what, view);
        Rect shown = new Rect();
        assertTrue(what + " is drawn", view.isShown() && view.getGlobalVisibleRect(shown));
        // 1278x718 matches the qualifier w960dp-h540dp at tvdpi (213/160): 960 × 213 / 160 = 1278
        // and 540 × 213 / 160 = 718.875, truncated to 718.
        assertTrue(what + " at " + shown, shown.width() > 0 && shown.height() > 0
                && shown.left >= 0 && shown.top >= 0 && shown.right <= 1278 && shown.bottom <= 718);
    }

    /**
     * Returns the visible rectangle in screen coordinates and ignores the boolean, so the callers'
     * comparisons rely on the view being laid out already.
     */
    private static Rect place(View view) {
        Rect shown = new Rect();
        view.getGlobalVisibleRect(shown);
        return shown;
    }

    @Test
    public void categoryListShowsTheCategoriesAndTheFocusedOnesProducts() throws Exception {
        MallServer server = new MallServer();
        // Two categories; item_lists gives category 1 the items 501 and 502, and category 2 the
        // item 503.
        String categories = "{\"status\":0,\"data\":{\"id\":\"12\",\"categories\":[{\"category_id\":\"1\",\"title\":\"绿茶\"},"
                + "{\"category_id\":\"2\",\"title\":\"红茶\"}],\"item_lists\":[{\"category_id\":\"1\",\"category_count\":2,"
                + "\"items\":[{\"id\":\"501\"},{\"id\":\"502\"}]},{\"category_id\":\"2\",\"category_count\":1,\"items\":[{\"id\":\"503\"}]}]}}";
        // The same JSON answers both category API versions, so the test holds whichever one the
        // screen calls; item/list answers only for 501 and 502.
        server.answer("/api/v2/category/show", categories).answer("/api/v1/category/show", categories)
                .answer("/api/v2/item/list", "{\"status\":0,\"data\":{\"item_list\":{\"items\":["
                        + "{\"id\":\"501\",\"tid\":\"9501\",\"title\":\"西湖龙井\",\"price_promotion\":\"88.00\",\"price_origin\":\"128.00\","
                        + "\"thumb\":\"/p/a.png\",\"sold_quantity\":\"120\",\"buy_status\":0},"
                        + "{\"id\":\"502\",\"tid\":\"9502\",\"title\":\"碧螺春\",\"price_promotion\":\"66.00\",\"price_origin\":\"99.00\","
                        + "\"thumb\":\"/p/b.png\",\"sold_quantity\":\"45\",\"buy_status\":0}]}}}");
        try {
            // A TV box has no touch mode: the first category takes the focus and its products load.
            InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
            ProductListActivity screen = open(ProductListActivity.class,
                    new Intent().putExtra("id", "12").putExtra("source", "/te_jia"));
            // The second product's title is the last text to appear, so waiting for it means both
            // the categories and the grid are in.
            MallServer.waitFor(new MallServer.Condition() {
                public boolean met() {
                    return MallServer.viewWithText("碧螺春") != null;
                }
            });
            View green = MallServer.viewWithText("绿茶");
            assertOnScreen("first category", green);
            assertOnScreen("second category", MallServer.viewWithText("红茶"));
            // The second category's top at or below the first's bottom means the list is stacked
            // vertically.
            assertTrue(place(MallServer.viewWithText("红茶")).top >= place(green).bottom);
            // The focus belongs to the row holding the title, not to the TextView itself.
            assertTrue("the focused category", ((View) green.getParent()).isFocused());
            View product = MallServer.viewWithText("西湖龙井");
            assertOnScreen("first product", product);
            assertOnScreen("second product", MallServer.viewWithText("碧螺春"));
            assertTrue("the grid is right of the categories", place(product).left >= place(green).right);
            // The last item/list call must ask only for the first category's ids, joined by
            // commas, without 503.
            assertEquals("501,502", server.asked("/api/v2/item/list").getQueryParameter("item_ids"));
            assertFalse(screen.isFinishing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void categoryWithoutSubcategoriesShowsItsOwnProducts() throws Exception {
        MallServer server = new MallServer();
        // No categories array, only the category's own item list under id 12.
        String category = "{\"status\":0,\"data\":{\"id\":\"12\",\"item_lists\":[{\"category_id\":\"12\",\"category_count\":1,"
                + "\"items\":[{\"id\":\"501\"}]}]}}";
        server.answer("/api/v2/category/show", category).answer("/api/v1/category/show", category)
                .answer("/api/v2/item/list", "{\"status\":0,\"data\":{\"item_list\":{\"items\":["
                        + "{\"id\":\"501\",\"tid\":\"9501\",\"title\":\"西湖龙井\",\"price_promotion\":\"88.00\",\"price_origin\":\"128.00\","
                        + "\"thumb\":\"/p/a.png\",\"sold_quantity\":\"120\",\"buy_status\":0}]}}}");
        try {
            InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
            ProductListActivity screen = open(ProductListActivity.class,
                    new Intent().putExtra("id", "12").putExtra("source", "/te_jia"));
            MallServer.waitFor(new MallServer.Condition() {
                public boolean met() {
                    return MallServer.viewWithText("西湖龙井") != null;
                }
            });
            assertOnScreen("the category's product", MallServer.viewWithText("西湖龙井"));
            assertFalse(screen.isFinishing());
        } finally {
            server.stop();
        }
    }

    /** The mall's answers for item 9501 (a "b" seller, one evaluation and its tags, a coupon), its stock aside. */
    private static MallServer detailServer() throws Exception {
        return detailServer("88.00");
    }

    /** As above, its promotion price as given. */
    private static MallServer detailServer(String price) throws Exception {
        // The escaped quotes make apiStack's value a JSON document carried as a string inside the
        // outer JSON; price goes into the first price unit, the promotion one.
        MallServer server = new MallServer();
        String stack = "{\\\"data\\\":{\\\"itemInfoModel\\\":{\\\"quantity\\\":\\\"50\\\",\\\"totalSoldQuantity\\\":\\\"320\\\","
                + "\\\"priceUnits\\\":[{\\\"name\\\":\\\"促销价\\\",\\\"price\\\":\\\"" + price + "\\\"},{\\\"name\\\":\\\"价格\\\",\\\"price\\\":\\\"128.00\\\"}]},"
                + "\\\"delivery\\\":{\\\"deliveryFees\\\":[\\\"快递: 0.00\\\"]},"
                + "\\\"itemControl\\\":{\\\"unitControl\\\":{\\\"buySupport\\\":true}},"
                + "\\\"guaranteeInfo\\\":{\\\"afterGuarantees\\\":[{\\\"title\\\":\\\"正品保障\\\"}]}}}";
        // The image list repeats /p/a.png, and the promotion list holds one coupon (amount 10,
        // start_fee 50).
        server.answer("/api/v1/item/show", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{"
                        + "\"itemInfoModel\":{\"itemId\":\"9501\",\"title\":\"西湖龙井 明前特级\",\"sku\":false},"
                        + "\"seller\":{\"type\":\"b\",\"evaluateInfo\":[{\"title\":\"描述相符\",\"score\":\"4.8\",\"highGap\":\"10\"}]},"
                        + "\"apiStack\":[{\"value\":\"" + stack + "\"}],"
                        + "\"rateInfo\":{\"rateCounts\":\"1\",\"rateDetailList\":[{\"feedback\":\"好茶，香气足\"}],"
                        + "\"tagList\":[{\"title\":\"香气足\",\"count\":\"12\",\"score\":\"1\"},{\"title\":\"偏贵\",\"count\":\"2\",\"score\":\"-1\"}]},"
                        + "\"descInfo\":{\"fullDescUrl\":\"/desc/9501\"}}}")
                .answer("/api/v1/item/images", "{\"status\":0,\"data\":[\"/p/a.png\",\"/p/b.png\",\"/p/a.png\"]}")
                .answer("/api/v2/promotion/lists", "{\"status\":0,\"data\":[{\"amount\":10,\"start_fee\":50}]}");
        return server;
    }

    @Test
    public void productDetailShowsTheItemItsSellerAndItsEvaluations() throws Exception {
        // The stock path depends on the source extra, so each test adds its own: te_jia here,
        // ju_hua_suan in the group-buy tests.
        MallServer server = detailServer().answer("/api/v1/te_jia/item/te_stock", "{\"status\":0,\"data\":[{\"quantity\":50}]}");
        try {
            InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
            open(ProductDetailActivity.class, new Intent().putExtra("product_id", "9501").putExtra("inner_id", "501")
                    .putExtra("source", "te_jia"));
            // The name, the first picture and a shown coupon button come from separate calls, so
            // the wait requires all three.
            MallServer.waitFor(new MallServer.Condition() {
                public boolean met() {
                    View coupon = MallServer.viewWithId(R.id.couponBtn);
                    return MallServer.viewWithText("西湖龙井 明前特级") != null && MallServer.viewWithId(R.id.productdetail_list_image) != null
                            && coupon != null && coupon.isShown(); // the coupons come on a call of their own
                }
            });
            assertOnScreen("name", MallServer.viewWithText("西湖龙井 明前特级"));
            // The test expects the promotion price 88.00 to appear as exactly "88".
            assertOnScreen("price", MallServer.viewWithText("88"));
            assertOnScreen("sales", MallServer.viewWithText("销量：320件"));
            View buy = MallServer.viewWithText("立即购买");
            assertOnScreen("buy button", buy);
            // The buy button starts at or right of the shop button's right edge.
            assertTrue("the buy button is right of the shop button",
                    place(buy).left >= place(MallServer.viewWithId(R.id.store_btn)).right);
            // A "b" seller: its coupon button and shop scores under the buttons.
            assertOnScreen("coupon button", MallServer.viewWithId(R.id.couponBtn));
            // The text joins the evaluateInfo title, a full-width colon and the score.
            assertOnScreen("shop score", MallServer.viewWithText("描述相符：4.8"));
            assertOnScreen("first picture", MallServer.viewWithId(R.id.productdetail_list_image));
            assertTrue("the pictures are left of the name",
                    place(MallServer.viewWithId(R.id.productdetail_list_image)).right
                            <= place(MallServer.viewWithText("西湖龙井 明前特级")).left);
            // The evaluations wait right of the first page.
            assertTrue(MallServer.viewWithText("好茶，香气足") != null);
        } finally {
            server.stop();
        }
    }

    @Test
    public void productDetailEvaluationTagsTakeOneRowAboveTheEvaluations() throws Exception {
        MallServer server = detailServer().answer("/api/v1/te_jia/item/te_stock", "{\"status\":0,\"data\":[{\"quantity\":50}]}");
        try {
            // Touch mode is not set before this open, but open turns it off after setup anyway.
            Activity screen = open(ProductDetailActivity.class, new Intent().putExtra("product_id", "9501")
                    .putExtra("inner_id", "501").putExtra("source", "te_jia"));
            MallServer.waitFor(new MallServer.Condition() {
                public boolean met() {
                    View evaluation = MallServer.viewWithText("好茶，香气足");
                    // A non-zero height shows the evaluation has been laid out, so the tag sizes
                    // read below are final.
                    return evaluation != null && evaluation.getHeight() > 0;
                }
            });
            // Two short tags share the first row: the tag view holds that row and the divider under it.
            View tag = MallServer.viewWithText("香气足(12)");
            View tags = (View) tag.getParent();
            // A tag's text is its title with its count in parentheses; the tag row's parent must
            // be exactly one tag's height plus 22 units converted by Tools.converToCompatiblePx.
            assertEquals("tag view height", tag.getHeight() + com.tv.ott.util.Tools.converToCompatiblePx(screen, 22), tags.getHeight());
            // Equal tops put both tags, positive and negative, in the same row.
            assertEquals(tag.getTop(), MallServer.viewWithText("偏贵(2)").getTop());
        } finally {
            server.stop();
        }
    }

    @Test
    public void groupBuyDetailCountsDownBesideItsBuyButton() throws Exception {
        // On sale since 1970, for two more days.
        MallServer server = detailServer().answer("/api/v1/ju_hua_suan/item/ju_stock", "{\"status\":0,\"data\":[{\"quantity\":50,"
                + "\"onlineStartTime\":0,\"onlineEndTime\":" + (System.currentTimeMillis() + 2 * 86400000L) + "}]}");
        // The ju_stock answer has a start time of 0 and an end time two days (2 × 86,400,000 ms)
        // ahead of the moment the server was set up.
        try {
            InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
            open(ProductDetailActivity.class, new Intent().putExtra("product_id", "9501").putExtra("inner_id", "501")
                    .putExtra("source", "ju_hua_suan"));
            MallServer.waitFor(new MallServer.Condition() {
                public boolean met() {
                    View left = MallServer.viewWithId(R.id.count_down);
                    View name = MallServer.viewWithText("西湖龙井 明前特级");
                    // getGlobalVisibleRect becomes true once the name has been laid out, so the
                    // later position checks read real rectangles.
                    return left != null && ((TextView) left).getText().length() > 0 && name != null && name.getGlobalVisibleRect(new Rect()); // laid out once the item is in
                }
            });
            assertOnScreen("name", MallServer.viewWithText("西湖龙井 明前特级"));
            assertOnScreen("price", MallServer.viewWithText("88"));
            View buy = MallServer.viewWithId(R.id.place_btn);
            assertOnScreen("buy button", buy);
            assertTrue("the buy button is right of the shop button",
                    place(buy).left >= place(MallServer.viewWithId(R.id.store_btn)).right);
            View left = MallServer.viewWithId(R.id.count_down);
            assertOnScreen("time left", left);
            // The countdown text must have been filled with the time left, beginning with "还剩".
            assertTrue(((TextView) left).getText().toString().startsWith("还剩"));
            // The countdown's rectangle must lie wholly inside the buy button's.
            assertTrue("the time left is on the buy button", place(buy).contains(place(left)));
            assertOnScreen("shop score", MallServer.viewWithText("描述相符：4.8"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void groupBuyDetailShowsAWholeNumberPrice() throws Exception {
        // Same answers with the promotion price "88" instead of "88.00"; the expected text is "88"
        // in both cases.
        MallServer server = detailServer("88").answer("/api/v1/ju_hua_suan/item/ju_stock", "{\"status\":0,\"data\":[{\"quantity\":50,"
                + "\"onlineStartTime\":0,\"onlineEndTime\":" + (System.currentTimeMillis() + 2 * 86400000L) + "}]}");
        try {
            InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
            open(ProductDetailActivity.class, new Intent().putExtra("product_id", "9501").putExtra("inner_id", "501")
                    .putExtra("source", "ju_hua_suan"));
            MallServer.waitFor(new MallServer.Condition() {
                public boolean met() {
                    return MallServer.viewWithText("西湖龙井 明前特级") != null;
                }
            });
            assertOnScreen("price", MallServer.viewWithText("88"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void payAPendingOrder() {
        // The order is built in memory, and passing it as an extra requires OrderInfo to be
        // Serializable or Parcelable; no MallServer runs here, so its picture URL gets no answer.
        OrderInfo order = new OrderInfo();
        order.tid = "T1";
        order.payment = "19.90";
        order.orderItemList = new ArrayList<OrderInfo.OrderItemInfo>();
        OrderInfo.OrderItemInfo item = new OrderInfo.OrderItemInfo();
        item.title = "tea";
        item.pic_path = Constants.HOST + "/img/tea.png";
        order.orderItemList.add(item);
        open(OrderConfirmActivity.class, new Intent().putExtra("tradeInfo", order));
    }

    @Test
    public void accountScreens() {
        // Each screen opens with an empty intent and no server, and open's finishing check runs
        // for each one in turn.
        open(OrdersActivity.class, new Intent());
        open(FavouriteListActivity.class, new Intent());
        open(MyTaobaoActivity.class, new Intent());
        open(SecurityCodeActivity.class, new Intent());
        open(SecurityCodeStatusActivity.class, new Intent());
    }

    @Test
    public void phoneTopUpFramesThePriceThatTheEleventhDigitFocuses() {
        // Set here as well as in open, so digit entry starts outside touch mode.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false); // a remote's keys, no touch
        ChargeActivity charge = open(ChargeActivity.class, new Intent());
        // digit - '0' turns each character into its value 0–9; the number has eleven digits.
        for (char digit : "13800138000".toCharArray()) {
            charge.CallBackNum(digit - '0');
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The test expects the eleventh digit to move the focus to chargesku4.
        View price = charge.findViewById(R.id.chargesku4);
        assertTrue(price.isFocused());
        View frame = charge.findViewById(R.id.borderView);
        // The focus frame must be a child of the container, visible, drawn around the focused
        // price and inside the window.
        assertEquals(charge.findViewById(R.id.container), frame.getParent());
        assertEquals(View.VISIBLE, frame.getVisibility());
        Rect framed = new Rect(), shown = new Rect();
        assertTrue(frame.getGlobalVisibleRect(framed));
        assertTrue(price.getGlobalVisibleRect(shown));
        assertTrue(framed.contains(shown) && new Rect(0, 0, 1278, 718).contains(framed));
    }

    @Test
    public void phoneTopUpTakesTheDownKeyRightAfterADigitShowsTheHistory() throws Exception {
        MallServer server = new MallServer();
        // Both history numbers start with 1, so the first digit typed matches both.
        server.answer("/api/v2/trade/ecard/his_pnumbers", "{\"status\":0,\"data\":[\"13800138000\",\"13900139000\"]}");
        try {
            final ChargeActivity charge = open(ChargeActivity.class, new Intent());
            // Waits until the screen's list holds both numbers from the history call.
            MallServer.waitFor(new MallServer.Condition() {
                public boolean met() {
                    return charge.list.size() == 2;
                }
            });
            // The first digit brings up the matching numbers; the down key comes before the next frame.
            charge.CallBackNum(1);
            // Checked without idling the looper: the history list must be visible as soon as the
            // digit is entered.
            assertEquals(View.VISIBLE, charge.historyList.getVisibility());
            // Dispatched before the looper runs again, so the key arrives before the list has
            // drawn any rows.
            charge.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertFalse(charge.isFinishing());
            // After one second of looper time, the screen must still be open and the history list
            // must have rows.
            assertTrue(charge.historyList.getChildCount() > 0);
        } finally {
            server.stop();
        }
    }

    @Test
    public void videoTestScreen() {
        // MainActivity opens with an empty intent and no server, and open's finishing check is the
        // whole test.
        open(MainActivity.class, new Intent());
    }
}
