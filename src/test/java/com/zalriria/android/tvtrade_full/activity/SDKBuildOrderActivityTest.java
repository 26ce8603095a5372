/*
 * Tests for the checkout pages, which feed the page answers in one of two ways. One registers
 * SdkDelegateConfig delegates: Answers records each request's parameters in `sent` and posts the
 * canned build-order or address answer to the main looper, while Params supplies an optional trade
 * patch. The other signs in and starts a LocalGateway that answers by API name. Each test drives
 * the page, runs the looper through await until a state appears, then checks the sent parameters,
 * the hand-over to the phone page, or where views lie in the window. @After unregisters every
 * delegate and clears the SDK flag so this static state does not leak between tests.
 */
package com.zalriria.android.tvtrade_full.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ali.auth.third.core.model.InternalSession;
import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.core.service.impl.CredentialManager;
import com.yunos.tvtaobao.tvbuildorder.activity.APKBuildOrderActivity;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yunos.tv.core.util.APKUtDelegate;
import com.zalriria.android.trade_lib.alipay.widget.AlipayQRDialog;
import com.zalriria.android.trade_lib.bean.BuildOrderBo;
import com.zalriria.android.tvtrade_full.dialog.AddressChoseDialog;
import com.zalriria.android.tvcommon.delegate.RequestDelegate;
import com.zalriria.android.tvcommon.delegate.RequestParamDelegate;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.util.CommonConstans;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import rca.rc.zalriria.R;
import rca.rc.zalriria.host.Frames;
import rca.rc.zalriria.host.InWindow;
import rca.rc.zalriria.host.LocalGateway;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class SDKBuildOrderActivityTest {

    /**
     * A build-order answer: components keyed by id (tag, type, fields), a hierarchy rooted at
     * root_1, and linkage requesting address_1. Address a1 is selected and a2 is the second
     * option; memo_1 holds "typed on the page". Tests edit it with replace on the exact substrings
     * "memo_1"] and "orderInfo_1", so those must stay as written.
     */
    private static final String ANSWER = "{\"data\":{"
            + "\"root_1\":{\"tag\":\"confirmOrder\",\"type\":\"biz\"},"
            + "\"address_1\":{\"tag\":\"address\",\"id\":\"1\",\"type\":\"select\",\"fields\":{\"selectedId\":\"a1\",\"options\":["
            + "{\"id\":\"a1\",\"fullName\":\"Ann\",\"mobile\":\"1\"},{\"id\":\"a2\",\"fullName\":\"Bo\",\"mobile\":\"2\"}]}},"
            + "\"order_1\":{\"tag\":\"order\",\"type\":\"biz\"},"
            + "\"orderInfo_1\":{\"tag\":\"orderInfo\",\"type\":\"biz\",\"fields\":{\"title\":\"Shop\"}},"
            + "\"item_1\":{\"tag\":\"item\",\"type\":\"biz\",\"fields\":{\"itemId\":\"11\"}},"
            + "\"itemInfo_1\":{\"tag\":\"itemInfo\",\"type\":\"biz\",\"fields\":{\"title\":\"Goods\"}},"
            + "\"itemPay_1\":{\"tag\":\"itemPay\",\"type\":\"biz\",\"fields\":{\"quantity\":\"1\",\"price\":\"9.90\"}},"
            + "\"realPay_1\":{\"tag\":\"realPay\",\"type\":\"biz\",\"fields\":{\"quantity\":1,\"price\":\"9.90\"}},"
            + "\"memo_1\":{\"tag\":\"memo\",\"type\":\"input\",\"fields\":{\"value\":\"typed on the page\"}}},"
            + "\"hierarchy\":{\"root\":\"root_1\",\"structure\":{\"root_1\":[\"address_1\",\"order_1\",\"realPay_1\",\"memo_1\"],"
            + "\"order_1\":[\"orderInfo_1\",\"item_1\"],\"item_1\":[\"itemInfo_1\",\"itemPay_1\"]}},"
            + "\"linkage\":{\"request\":[\"address_1\"]}}";

    /**
     * Two addresses, a1 and a2, matching the options in ANSWER; only a1 carries a status.
     */
    private static final String ADDRESSES = "{\"addressList\":[{\"deliverId\":\"a1\",\"fullName\":\"Ann\",\"status\":1},"
            + "{\"deliverId\":\"a2\",\"fullName\":\"Bo\"}]}";

    /**
     * The latest parameters per API key; put overwrites, so only the last call to each API is
     * kept.
     */
    private final Map<String, Map<String, String>> sent = new HashMap<String, Map<String, String>>();

    @Before
    public void sdkReady() {
        CommonConstans.isGarvotraSDKInitSuccess = true;
    }

    @After
    public void reset() {
        CommonConstans.isGarvotraSDKInitSuccess = false;
        // Passing null unregisters each delegate, so the next test starts with none.
        SdkDelegateConfig.registerRequestDelegate(null);
        SdkDelegateConfig.registerRequestParamDelegate(null);
        SdkDelegateConfig.registerUtDelegate(null);
    }

    /** The intent that TradeFullRouterMapperImpl builds for the SDK checkout. */
    private static Intent checkoutIntent() {
        BuildOrderBo bo = new BuildOrderBo();
        bo.setItemId("11");
        bo.setQuantity(1);
        bo.setBuyNow(true);
        bo.setFrom("item");
        bo.setExtParams("{}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SDKBuildOrderActivity.class);
        intent.putExtra("itemId", "11");
        intent.putExtra("mBuildOrderRequestBo", bo);
        intent.putExtra("sourceEnum", "COMMON");
        intent.putExtra("isFeiZhu", false);
        return intent;
    }

    @Test
    public void withoutAnAnswerTheCheckoutHandsOverToPayingOnThePhone() throws InterruptedException {
        // Nothing is registered and no gateway runs here, so the checkout gets no build-order
        // answer.
        SDKBuildOrderActivity activity = Robolectric.buildActivity(SDKBuildOrderActivity.class, checkoutIntent()).setup().get();

        // peek leaves the intent queued, so it is still there when read below.
        await(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = Shadows.shadowOf(activity).peekNextStartedActivity();
        assertNotNull(next);
        assertEquals(FullReDirectActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("11", next.getStringExtra("itemId"));
        // The checkout closes itself once it hands over.
        assertTrue(activity.isFinishing());
        // The pay-on-the-phone page keeps the code's place in the middle of the screen over its title.
        FullReDirectActivity phone = Robolectric.buildActivity(FullReDirectActivity.class, next).setup().get();
        Frames.idleFor(500);
        InWindow.assertInWindow(phone.findViewById(R.id.tvtrade_full_img_qrCode_image));
        InWindow.assertInWindow(phone.findViewById(R.id.tvtrade_full_tv_qrcode_title));
        // The QR code's bottom must not pass the title's top, so the code sits above its title.
        assertTrue(InWindow.place(phone.findViewById(R.id.tvtrade_full_img_qrCode_image)).bottom
                <= InWindow.place(phone.findViewById(R.id.tvtrade_full_tv_qrcode_title)).top);
    }

    @Test
    public void submitSendsTheOrderWithTheTradePatchRestored() throws InterruptedException {
        // The delegates are registered after setup, so the query is started again below to route
        // it through them.
        SDKBuildOrderActivity activity = Robolectric.buildActivity(SDKBuildOrderActivity.class, checkoutIntent()).setup().get();
        // What the APK wrapper registers around the checkout, with the global config's patch.
        SdkDelegateConfig.registerUtDelegate(new APKUtDelegate());
        // The patch sets memo to an empty value, which the submit must apply over the page's
        // "typed on the page".
        SdkDelegateConfig.registerRequestParamDelegate(new Params("{\"memo\":{\"value\":\"\"}}"));
        SdkDelegateConfig.registerRequestDelegate(new Answers());

        // Answers posts ANSWER to the main looper, so the component list exists only after await
        // runs the looper.
        activity.getDataCenter().qryOrderConfirmInfo(activity.mBuildOrderRequestBo);
        assertTrue(await(() -> activity.getDataCenter().getComponentList() != null));

        // sent is read right after this call with no wait, so the createOrder request must be made
        // during submitOrder itself.
        activity.getDataCenter().submitOrder();

        JSONObject params = JSON.parseObject(sent.get("mtop.trade.createOrder").get("params"));
        assertEquals("", params.getJSONObject("data").getJSONObject("memo_1").getJSONObject("fields").getString("value"));
    }

    @Test
    public void withoutAPatchTheOrderKeepsWhatThePageSet() throws InterruptedException {
        SDKBuildOrderActivity activity = Robolectric.buildActivity(SDKBuildOrderActivity.class, checkoutIntent()).setup().get();
        SdkDelegateConfig.registerUtDelegate(new APKUtDelegate());
        // A null patch makes getTradeUltronPatch return null, so nothing overrides the page's
        // memo.
        SdkDelegateConfig.registerRequestParamDelegate(new Params(null));
        SdkDelegateConfig.registerRequestDelegate(new Answers());

        activity.getDataCenter().qryOrderConfirmInfo(activity.mBuildOrderRequestBo);
        await(() -> activity.getDataCenter().getComponentList() != null);
        activity.getDataCenter().submitOrder();

        JSONObject params = JSON.parseObject(sent.get("mtop.trade.createOrder").get("params"));
        assertEquals("typed on the page", params.getJSONObject("data").getJSONObject("memo_1").getJSONObject("fields").getString("value"));
    }

    @Test
    public void anotherAddressFromTheChooserIsSentForTheOrder() throws InterruptedException {
        SDKBuildOrderActivity activity = Robolectric.buildActivity(SDKBuildOrderActivity.class, checkoutIntent()).setup().get();
        SdkDelegateConfig.registerUtDelegate(new APKUtDelegate());
        // No parameter delegate is registered in this test.
        SdkDelegateConfig.registerRequestDelegate(new Answers());
        activity.getDataCenter().qryOrderConfirmInfo(activity.mBuildOrderRequestBo);
        // The address list answers with ADDRESSES; the chooser needs both answers before it can
        // list rows.
        activity.getDataCenter().qryAddressList();
        await(() -> activity.getDataCenter().getComponentList() != null && activity.getDataCenter().getAddressList() != null);
        // The built order shows: the address card and the order's total inside the window (the areas drew nothing).
        await(() -> activity.findViewById(R.id.totalprice) != null && InWindow.shows(activity.findViewById(R.id.totalprice)));
        InWindow.assertInWindow(activity.findViewById(R.id.zalriria_address_view));
        InWindow.assertInWindow(activity.findViewById(R.id.totalprice));
        // The address card opens the chooser once it shows the order's address.
        Dialog[] chooser = new Dialog[1];
        await(() -> {
            // Clicks again on every poll, because the card opens the chooser only after it shows
            // the address; the last chooser found wins.
            activity.findViewById(R.id.zalriria_address_view).performClick();
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                if (shown instanceof AddressChoseDialog) {
                    chooser[0] = shown;
                }
            }
            return chooser[0] != null;
        });
        assertNotNull(chooser[0]);
        // Walks the content view to the scroll view's first child, so it depends on the chooser's
        // layout nesting.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) chooser[0].findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup rows = (ViewGroup) scroll.getChildAt(0);
        // One row for each address, a1 then a2.
        assertEquals(2, rows.getChildCount());
        rows.getChildAt(1).performClick();

        // Choosing a row closes the chooser.
        assertFalse(chooser[0].isShowing());
        // The adjust request is read right away, so the click must send it before returning.
        JSONObject adjust = JSON.parseObject(sent.get("mtop.trade.adjustBuildOrder").get("params"));
        assertTrue(adjust.toJSONString().contains("a2"));
    }

    /** The checkout that the cart opens (the APK page, on the mtop gateway): once the order is built, its focused submit button shows its word through the area's focus frame. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theFocusedSubmitButtonShowsItsWord() throws Exception {
        logIn();
        // The first replace adds submitOrder_1 to root_1's child list (the only "memo_1"] in
        // ANSWER), and the second inserts its component ahead of memo_1's data.
        LocalGateway gateway = new LocalGateway().answer("deliver.getAddressList", ADDRESSES).answer("mtop.trade.buildOrder",
                ANSWER.replace("\"memo_1\"]", "\"memo_1\",\"submitOrder_1\"]")
                        .replace("\"memo_1\":{", "\"submitOrder_1\":{\"tag\":\"submitOrder\",\"type\":\"biz\",\"fields\":{\"price\":\"9.90\"}},\"memo_1\":{"));
        try {
            InstrumentationRegistry.getInstrumentation().setInTouchMode(false); // a remote's keys, no touch
            Intent intent = checkoutIntent().setClass(RuntimeEnvironment.getApplication(), APKBuildOrderActivity.class);
            APKBuildOrderActivity page = Robolectric.buildActivity(APKBuildOrderActivity.class, intent).setup().get();
            // The gateway's toString is the failure message; the wait ends once the submit area
            // exists and holds focus.
            assertTrue(gateway.toString(), await(() -> page.findViewById(R.id.lgb_framelayout) != null && page.findViewById(R.id.lgb_framelayout).isFocused()));
            TextView word = page.findViewById(R.id.btn_txt);
            assertEquals("下单并付款", word.getText().toString());
            InWindow.assertInWindow(word);
            // Checks the word is drawn within the area that carries the focus frame.
            assertTrue(InWindow.drawsItsText(page.findViewById(R.id.lgs_linearlayout), word));
            InWindow.assertInWindow(page.findViewById(R.id.item_title)); // the goods row's title column has room
        } finally {
            gateway.stop();
            CredentialManager.INSTANCE.logout();
        }
    }

    /** An order that comes without its shop line (no orderInfo) still lists its goods. */
    @Test
    public void anOrderWithoutItsShopLineListsItsGoods() throws Exception {
        logIn();
        // Drops orderInfo_1 only from order_1's child list; its component data stays but is no
        // longer placed in the tree.
        LocalGateway gateway = new LocalGateway().answer("deliver.getAddressList", ADDRESSES).answer("mtop.trade.buildOrder",
                ANSWER.replace("\"orderInfo_1\",", ""));
        try {
            Intent intent = checkoutIntent().setClass(RuntimeEnvironment.getApplication(), APKBuildOrderActivity.class);
            APKBuildOrderActivity page = Robolectric.buildActivity(APKBuildOrderActivity.class, intent).setup().get();
            // Waits for the quantity text x1 in the order list, which appears only once the goods
            // row is built.
            assertTrue(gateway.toString(), await(() -> InWindow.text(page.findViewById(R.id.orderinfolist), "x1") != null));
        } finally {
            gateway.stop();
            CredentialManager.INSTANCE.logout();
        }
    }

    /** Two shops' orders paid as one bond, a good that can't be bought and an option, as buildOrder answers them. */
    private static final String BOND = "{\"data\":{\"root_1\":{\"tag\":\"confirmOrder\",\"type\":\"biz\"},"
            + "\"address_1\":{\"tag\":\"address\",\"id\":\"1\",\"type\":\"select\",\"fields\":{\"selectedId\":\"a1\",\"options\":[{\"id\":\"a1\",\"fullName\":\"Ann\"}]}},"
            + "\"orderBond_1\":{\"tag\":\"orderBond\",\"type\":\"biz\"},\"orderInfo_b\":{\"tag\":\"orderInfo\",\"type\":\"biz\",\"fields\":{\"title\":\"Tea House\"}},"
            + "\"order_1\":{\"tag\":\"order\",\"type\":\"biz\"},\"item_1\":{\"tag\":\"item\",\"type\":\"biz\",\"fields\":{\"itemId\":\"11\"}},"
            + "\"itemInfo_1\":{\"tag\":\"itemInfo\",\"type\":\"biz\",\"fields\":{\"title\":\"Green tea\"}},"
            + "\"itemPay_1\":{\"tag\":\"itemPay\",\"type\":\"biz\",\"fields\":{\"quantity\":\"1\",\"afterPromotionPrice\":\"9.90\"}},"
            + "\"deliveryMethod_1\":{\"tag\":\"deliveryMethod\",\"type\":\"biz\",\"fields\":{\"title\":\"Post\",\"selectedId\":\"d1\",\"options\":[{\"id\":\"d1\",\"price\":\"6.00\"}]}},"
            + "\"order_2\":{\"tag\":\"order\",\"type\":\"biz\"},\"item_2\":{\"tag\":\"item\",\"type\":\"biz\",\"fields\":{\"itemId\":\"12\"}},"
            + "\"itemInfo_2\":{\"tag\":\"itemInfo\",\"type\":\"biz\",\"fields\":{\"title\":\"Tea cup\"}},"
            + "\"itemPay_2\":{\"tag\":\"itemPay\",\"type\":\"biz\",\"fields\":{\"quantity\":\"2\",\"afterPromotionPrice\":\"10.00\"}},"
            + "\"invalidGroup_1\":{\"tag\":\"invalidGroup\",\"type\":\"biz\",\"fields\":{\"title\":\"Gone\"}},"
            + "\"order_3\":{\"tag\":\"order\",\"type\":\"biz\"},\"item_3\":{\"tag\":\"item\",\"type\":\"biz\",\"fields\":{\"itemId\":\"13\",\"reason\":\"Sold out\"}},"
            + "\"itemInfo_3\":{\"tag\":\"itemInfo\",\"type\":\"biz\",\"fields\":{\"title\":\"Teapot\"}},"
            + "\"itemPay_3\":{\"tag\":\"itemPay\",\"type\":\"biz\",\"fields\":{\"quantity\":\"1\"}},"
            + "\"anonymous_1\":{\"tag\":\"anonymous\",\"type\":\"toggle\",\"fields\":{\"name\":\"Anonymous\"}},"
            + "\"realPay_1\":{\"tag\":\"realPay\",\"type\":\"biz\",\"fields\":{\"quantity\":3,\"price\":\"25.90\"}},"
            + "\"submitOrder_1\":{\"tag\":\"submitOrder\",\"type\":\"biz\",\"fields\":{\"price\":\"25.90\"}}},"
            + "\"hierarchy\":{\"root\":\"root_1\",\"structure\":{"
            + "\"root_1\":[\"address_1\",\"orderBond_1\",\"invalidGroup_1\",\"anonymous_1\",\"realPay_1\",\"submitOrder_1\"],"
            + "\"orderBond_1\":[\"orderInfo_b\",\"order_1\",\"order_2\"],\"order_1\":[\"item_1\",\"deliveryMethod_1\"],"
            + "\"item_1\":[\"itemInfo_1\",\"itemPay_1\"],\"order_2\":[\"item_2\"],\"item_2\":[\"itemInfo_2\",\"itemPay_2\"],"
            + "\"invalidGroup_1\":[\"order_3\"],\"order_3\":[\"item_3\"],\"item_3\":[\"itemInfo_3\",\"itemPay_3\"]}},\"linkage\":{}}";

    /**
     * The checkout of a bond and a good that can't be bought lists the bond (its orders inside it, a delivery line's name
     * and price on one line) and the invalid group, one row each; the option card shows its row; submitting shows the
     * Alipay dialog with its code and tip inside the window, the mask hidden.
     */
    @Test
    public void aBondAnInvalidGroupAndAnOptionShowAndTheOrderIsPaidByItsCode() throws Exception {
        // Signs in before the page starts and logs out in finally.
        logIn();
        // Besides building the order, the gateway answers createOrder with order 9001 and a
        // cashier URL, and shortUrl with a QR link, so the submit can reach the pay dialog.
        LocalGateway gateway = new LocalGateway().answer("deliver.getAddressList", ADDRESSES).answer("mtop.trade.buildOrder", BOND)
                .answer("mtop.trade.createOrder", "{\"bizOrderId\":\"9001\",\"alipayWapCashierUrl\":\"//pay.example/c\"}")
                .answer("alipay.shortUrl", "{\"qr_code\":\"https://s.example/q\"}");
        try {
            InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
            Intent intent = checkoutIntent().setClass(RuntimeEnvironment.getApplication(), APKBuildOrderActivity.class);
            APKBuildOrderActivity page = Robolectric.buildActivity(APKBuildOrderActivity.class, intent).setup().get();
            // The option card's name shows only after the whole order has been built.
            assertTrue(gateway.toString(), await(() -> InWindow.text(page.getWindow().getDecorView(), "Anonymous") != null));
            InWindow.assertInWindow(InWindow.text(page.getWindow().getDecorView(), "Anonymous"));
            RecyclerView orders = page.findViewById(R.id.orderinfolist);
            // Two rows: the bond with both of its orders, and the invalid group.
            assertEquals(2, orders.getAdapter().getItemCount());
            InWindow.assertInWindow(InWindow.text(orders, "Tea House"));
            TextView post = InWindow.text(orders, "Post");
            InWindow.assertInWindow(post);
            // The price is the value view beside the delivery name under the same parent.
            TextView postPrice = ((ViewGroup) post.getParent()).findViewById(R.id.value);
            // Only the ending is checked, so any prefix before " 6.00" passes.
            assertTrue(postPrice.getText().toString(), postPrice.getText().toString().endsWith(" 6.00"));
            // Price and name share a top edge and the price starts at or after the name's right
            // edge, so both sit on one line.
            assertTrue(InWindow.place(postPrice).left >= InWindow.place(post).right && InWindow.place(postPrice).top == InWindow.place(post).top);

            page.getDataCenter().submitOrder();
            // Waits until the latest dialog is the QR dialog and its image has a drawable set.
            assertTrue(gateway.toString(), await(() -> ShadowDialog.getLatestDialog() instanceof AlipayQRDialog
                    && ((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.qrcode_image)).getDrawable() != null));
            Dialog pay = ShadowDialog.getLatestDialog();
            Frames.liveFor(500);
            InWindow.assertInWindow(pay.findViewById(R.id.qrcode_image));
            InWindow.assertInWindow(pay.findViewById(R.id.tv_qrcode_title));
            InWindow.assertInWindow(pay.findViewById(R.id.scan_tip));
            // isShown is false when the mask or any of its parents is not visible.
            assertFalse(pay.findViewById(R.id.mask).isShown());
            // Dismissed so the dialog does not remain among the shown dialogs.
            pay.dismiss();
        } finally {
            gateway.stop();
            CredentialManager.INSTANCE.logout();
        }
    }

    /** Signs in user 7 with session s1; the caller logs out when it is done. */
    private static void logIn() {
        // refreshWhenLogin stores this session as the signed-in user.
        InternalSession session = new InternalSession();
        session.user = new Session();
        session.user.userid = "7";
        session.sid = "s1";
        CredentialManager.INSTANCE.refreshWhenLogin(session);
    }

    /**
     * Runs the main looper, no faster than the wall's clock, until done (at most 20 s): the page reads the gateway's
     * answer on a background thread (RtEnv.doInBackground), the phone hand-over waits for the network.
     */
    private static boolean await(BooleanSupplier done) throws InterruptedException {
        // Each pass runs the looper for 100 ms; the final check is returned so callers can assert
        // on it, and callers that ignore it rely on later assertions.
        long deadline = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Frames.liveFor(100);
        }
        return done.getAsBoolean();
    }

    /** The mtop gateway: the build-order answer and the address list above; every other call stays unanswered. */
    private class Answers implements RequestDelegate {
        @Override
        public MtopResponse mtopRequest(String key, String v, Map<String, String> map, boolean isPostRequest) {
            // The blocking variant only records the call and gives no response.
            sent.put(key, map);
            return null;
        }

        @Override
        public void mtopRequest(String key, String v, Map<String, String> map, boolean isPostRequest, final BaseRequestListener requestListener) {
            sent.put(key, map);
            // Only the build-order and address-list keys get an answer; any other key is recorded
            // and its listener never called.
            final String answer = "mtop.trade.buildOrder".equals(key) ? ANSWER
                    : "com.taobao.mtop.deliver.getAddressList".equals(key) ? ADDRESSES : null;
            if (answer != null) {
                // Posting to the main looper defers the callback until await runs the looper, as a
                // real network answer would arrive.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ((MtopRequestListener) requestListener).onSuccess(200, answer);
                    }
                });
            }
        }
    }

    /**
     * Request parameters with fixed values and an optional trade patch, given as JSON text or
     * null.
     */
    private static class Params implements RequestParamDelegate {
        private final String patch;

        Params(String patch) {
            this.patch = patch;
        }

        @Override public String getAppkey() { return "appkey"; }
        @Override public String getSid() { return null; }
        @Override public String getTvOptions() { return null; }
        /**
         * Returns the order parameters unchanged, so only the patch alters what is sent.
         */
        @Override public org.json.JSONObject buildOrder(org.json.JSONObject orderParam, String cartMail) { return orderParam; }
        /**
         * Parsed again on every call, so each caller gets its own object; a null patch gives null.
         */
        @Override public JSONObject getTradeUltronPatch() { return patch == null ? null : JSON.parseObject(patch); }
        @Override public boolean isTouch(Context context) { return false; }
        @Override public boolean isThisChannel(String channel) { return false; }
    }
}
