/*
 * Tests the goods page against a local HTTP server at the MtopSetting gateway address, whose
 * replies depend on the page field. With page null, every call fails as an empty item and the page
 * is expected to show its gone-item dialog. With page set, the tangram.getPage detail call gets it
 * as success data and every other call gets a 503. Most tests set the SDK flag around their run,
 * wait in openItemShowing until a text is on screen, and check positions through InWindow. The
 * unfollow test instead builds the shop top view in a bare FragmentActivity with a logged-in
 * session and counts the remove calls in the log.
 */
package com.zalriria.android.tvshop_full.shopgoods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.ali.auth.third.core.model.InternalSession;
import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.core.service.impl.CredentialManager;
import com.sun.net.httpserver.HttpServer;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.delegate.TransitionDelegate;
import com.zalriria.android.tvcommon.util.CommonConstans;
import com.zalriria.android.tvcommon.util.GarvoTraSDKInnerUri;
import com.zalriria.android.tvshop_full.shopgoods.bean.GoodsHeaderBean;
import com.zalriria.android.tvshop_full.shopgoods.view.DetailActionView;
import com.zalriria.android.tvshop_full.shopvideo.ShopVideoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import mtopsdk.mtop.intf.MtopSetting;
import rca.rc.zalriria.host.Frames;
import rca.rc.zalriria.host.InWindow;

/** The goods link opens the goods page, which asks for the item detail; an item that no longer exists is told; a found one shows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class ShopGoodsActivityTest {

    private HttpServer server;
    /**
     * Every request's URL and body, decoded and joined by newlines; the unfollow test counts
     * occurrences in it.
     */
    private final AtomicReference<String> asked = new AtomicReference<>("");
    /**
     * Detail data to serve, read on the server thread; JUnit makes a new instance per test, so it
     * starts null each time unless the test sets it.
     */
    private volatile String page;

    @Before
    public void startGateway() throws IOException {
        Uri gateway = Uri.parse(MtopSetting.getGateway());
        server = HttpServer.create(new InetSocketAddress(gateway.getHost(), gateway.getPort()), 0);
        server.createContext(gateway.getPath(), exchange -> {
            // The log is stored decoded, but the detail check below reads the raw text.
            String body = exchange.getRequestURI() + "\n" + new String(exchange.getRequestBody().readAllBytes(), "utf-8");
            asked.accumulateAndGet(java.net.URLDecoder.decode(body, "utf-8"), (all, one) -> all + "\n" + one);
            // With a page set, the detail answers it and any other call finds the gateway busy.
            boolean detail = page != null && body.contains("tangram.getPage");
            // There are three cases: no page gives EMPTY_ITEM with status 200; the detail call
            // with a page gives SUCCESS carrying the page; any other call with a page gives
            // FAIL_SYS_SERVICE_UNAVAILABLE with status 503.
            String ret = page == null ? "EMPTY_ITEM::gone" : detail ? "SUCCESS::ok" : "FAIL_SYS_SERVICE_UNAVAILABLE::busy";
            byte[] answer = ("{\"ret\":[\"" + ret + "\"],\"data\":" + (detail ? page : "{}") + "}").getBytes("utf-8");
            exchange.sendResponseHeaders(page == null || detail ? 200 : 503, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopGateway() {
        // The SDK flag is not reset here; the tests that set it clear it in their own finally
        // blocks.
        server.stop(0);
    }

    @Test
    public void goodsLinkOpensTheGoodsPageWhichTellsOfAGoneItem() {
        Application app = RuntimeEnvironment.getApplication();
        // The link's id 300 must arrive as the itemId extra, which is checked before the page is
        // built.
        assertTrue(GarvoTraSDKInnerUri.parse(app, "zalririaSDK://goodsDetail?id=300&from=test"));
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(ShopGoodsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("300", started.getStringExtra("itemId"));

        Robolectric.buildActivity(ShopGoodsActivity.class, started).setup();
        long deadline = System.currentTimeMillis() + 20000;
        // Polls the shown dialogs for the gone-item text for up to 20 s, then asserts both the
        // request and the dialog.
        while (goneDialog() == null) {
            if (System.currentTimeMillis() > deadline) break;
            Frames.idleFor(100);
            SystemClock.sleep(20);
        }
        assertTrue(asked.get(), asked.get().contains("mtop.taobao.garvotra.hermes.detail.tangram.getPage"));
        // The item id reaches the detail request as a JSON string field.
        assertTrue(asked.get(), asked.get().contains("\"itemId\":\"300\""));
        assertTrue(asked.get(), goneDialog() != null);
    }

    @Test
    public void goodsPageShowsItsTitleDetailAndButtonsInTheWindow() {
        // Detail data with a shop name, one title row, cart and buy buttons and a favourite
        // button; the wait ends once Buy now is found.
        page = "{\"itemId\":\"300\",\"header\":{\"maininfo\":{\"hasLogo\":\"shoplogo\",\"shopInfo\":{\"shopName\":\"Kettle House\"}}},"
                + "\"container\":[{\"type\":\"container-oneColumn\",\"items\":[{\"type\":\"title_row\",\"titleTxt\":\"Red kettle\"}]}],"
                + "\"componentsVOMap\":{},\"leftBtn\":{\"title\":\"Add to cart\"},\"rightBtn\":{\"title\":\"Buy now\"},\"btnMap\":{\"collectBtn\":{\"title\":\"Favourite\"}}}";
        CommonConstans.isGarvotraSDKInitSuccess = true;
        try {
            View root = openItemShowing("Buy now").getWindow().getDecorView();
            TextView title = InWindow.text(root, "Red kettle");
            TextView cart = InWindow.text(root, "Add to cart");
            TextView buy = InWindow.text(root, "Buy now");
            InWindow.assertInWindow(InWindow.text(root, "Kettle House"));
            InWindow.assertInWindow(title);
            assertTrue(InWindow.shows(title) && InWindow.shows(cart) && InWindow.shows(buy));
            // Compared on the edges that place returns: the title must end above where the buy
            // button starts, and the cart button must end left of it.
            assertTrue(InWindow.place(title).bottom <= InWindow.place(buy).top);
            assertTrue(InWindow.place(cart).right <= InWindow.place(buy).left);
        } finally {
            CommonConstans.isGarvotraSDKInitSuccess = false;
        }
    }

    /** DOWN on the buttons scrolls a page taller than the window to its next parts (it threw ClassCastException at the list's layout manager); BACK brings its top back and the page stays (before, the page's root was not the one whose BACK asks the page, so it closed). */
    @Test
    public void downOnTheButtonsScrollsTheGoodsPageToItsNextPartsAndBackToItsTop() {
        StringBuilder rows = new StringBuilder();
        // Forty title rows, Part 1 to Part 40, far more than the 540dp-tall window holds; Part 12
        // is the row checked as off screen at first.
        for (int i = 1; i <= 40; i++) rows.append(i > 1 ? "," : "").append("{\"type\":\"title_row\",\"titleTxt\":\"Part ").append(i).append("\"}");
        page = "{\"itemId\":\"300\",\"container\":[{\"type\":\"container-oneColumn\",\"items\":[" + rows + "]}],\"componentsVOMap\":{},"
                + "\"leftBtn\":{\"title\":\"Add to cart\"},\"rightBtn\":{\"title\":\"Buy now\"},\"btnMap\":{}}";
        CommonConstans.isGarvotraSDKInitSuccess = true;
        try {
            ShopGoodsActivity activity = openItemShowing("Part 1");
            View root = activity.getWindow().getDecorView();
            assertTrue(InWindow.shows(InWindow.text(root, "Part 1")) && !InWindow.shows(InWindow.text(root, "Part 12")));
            // DOWN and then UP are sent to the decor view, followed by 1 s of frames so the scroll
            // settles.
            root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
            root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
            Frames.idleFor(1000);
            // After one DOWN, Part 1 has left the window and Part 12 is in it, so the page moved
            // by more than a single row.
            assertFalse(InWindow.shows(InWindow.text(root, "Part 1")));
            assertTrue(InWindow.shows(InWindow.text(root, "Part 12")));
            root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            Frames.idleFor(1000);
            // BACK must be taken by the page to scroll to its top: the activity is not finishing
            // and Part 1 shows again.
            assertFalse(activity.isFinishing());
            assertTrue(InWindow.shows(InWindow.text(root, "Part 1")));
        } finally {
            CommonConstans.isGarvotraSDKInitSuccess = false;
        }
    }

    /** An item whose coupons are delivered first offers them to a logged-out buyer: both amounts and the claim button sit in the window. */
    @Test
    public void goodsPageOffersItsCouponsToALoggedOutBuyerInTheWindow() {
        // The promotion has deliverAtFirst true; amounts 500 and 1250 are expected to show as 5元
        // and 12.5元, that is, divided by 100.
        page = "{\"itemId\":\"300\",\"container\":[],\"componentsVOMap\":{\"GarvotraPromotionVO\":{\"deliverAtFirst\":\"true\","
                + "\"redAmount\":\"500\",\"couponAmount\":\"1250\",\"applyParams\":\"p1\"}},\"rightBtn\":{\"title\":\"Buy now\"}}";
        CommonConstans.isGarvotraSDKInitSuccess = true;
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopGoodsActivity.class).putExtra("itemId", "300");
            Robolectric.buildActivity(ShopGoodsActivity.class, intent).setup();
            long deadline = System.currentTimeMillis() + 20000;
            // Waits for any dialog, then runs 0.5 s more of frames so its contents are laid out
            // before they are checked.
            while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < deadline) {
                Frames.idleFor(100);
                SystemClock.sleep(20);
            }
            Frames.idleFor(500);
            View offer = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            for (String text : new String[]{"5元", "12.5元", "登录领取"}) {
                assertTrue(text, InWindow.shows(InWindow.text(offer, text)));
            }
            // The claim button must hold focus when the offer opens.
            assertTrue(InWindow.text(offer, "登录领取").isFocused());
        } finally {
            CommonConstans.isGarvotraSDKInitSuccess = false;
        }
    }

    /** An item with only its add-to-cart button: a logged-out buyer's click on it asks for the login (the click threw on the missing buy button and did nothing). */
    @Test
    public void clickOnTheOnlyCartButtonAsksALoggedOutBuyerToLogIn() {
        // Only leftBtn is given and there is no rightBtn, so the page has just the cart button.
        page = "{\"itemId\":\"300\",\"container\":[],\"componentsVOMap\":{},\"leftBtn\":{\"title\":\"Add to cart\"},\"btnMap\":{}}";
        // An empty transition delegate is registered for this test and cleared with null in the
        // finally block.
        SdkDelegateConfig.registerTransitionDelegate(new TransitionDelegate() {
            @Override
            public void performTransition(Context context, Map<String, Serializable> param) {
            }

            @Override
            public void transitionCallback(String message, Map<String, Serializable> result) {
            }
        });
        CommonConstans.isGarvotraSDKInitSuccess = true;
        try {
            View root = openItemShowing("Add to cart").getWindow().getDecorView();
            // The focused view, the only button, is clicked; the test expects the page to start
            // the account login activity.
            root.findFocus().performClick();
            Frames.idleFor(1000);
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // A missing start compares as null, so the assertion fails with both values instead of
            // a NullPointerException.
            assertEquals("com.yunos.account.AccountLoginIndex", next == null ? null : next.getComponent().getClassName());
        } finally {
            CommonConstans.isGarvotraSDKInitSuccess = false;
            SdkDelegateConfig.registerTransitionDelegate(null);
        }
    }

    /** Opens the goods page of item 300 and runs it until the text given is in its window (at most 20 s), then 0.5 s more. */
    /** An unfollow on the goods page's shop top that the gateway refuses leaves the shop followed: the next click unfollows again. */
    @Test
    public void refusedUnfollowOnTheShopTopLeavesTheShopFollowed() throws Exception {
        // Any non-null page makes every call other than the detail, the unfollow included, answer
        // FAIL_SYS_SERVICE_UNAVAILABLE with 503, which is the refusal under test.
        page = "{}";
        // A session for user 7 with sid s1 is pushed into CredentialManager so the view sees a
        // logged-in buyer; logout in finally clears it.
        InternalSession session = new InternalSession();
        session.user = new Session();
        session.user.userid = "7";
        session.sid = "s1";
        CredentialManager.INSTANCE.refreshWhenLogin(session);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        try {
            ShopVideoManager.initSDKDelegate(activity);
            DetailActionView top = new DetailActionView(activity);
            top.becomingInit();
            activity.setContentView(top);
            // The header marks shop 200 of seller 100 as followed, so a click on the follow icon
            // asks to unfollow.
            top.setHeaderBean(JSON.parseObject("{\"shopInfo\":{\"shopId\":\"200\",\"sellerId\":\"100\",\"isFollow\":\"true\"},"
                    + "\"followBtn\":{},\"unfollowBtn\":{},\"shareBtn\":{}}", GoodsHeaderBean.class));
            View follow = top.findViewById(rca.rc.zalriria.R.id.tv_anim_icon_follow);
            // The login state and the last press are each kept for half a second: the first press comes after both.
            Thread.sleep(600);
            // Runs two rounds. Each round clicks, waits up to 20 s until the log holds as many
            // remove calls as rounds so far or an autoFollowShop call, then runs 12 rounds of 50
            // ms of frames and a 50 ms sleep so the refusal is handled before the next click.
            for (int unfollows = 1; unfollows <= 2; unfollows++) {
                follow.performClick();
                long deadline = System.currentTimeMillis() + 20000;
                // split(...).length - 1 counts occurrences: a log with two remove calls splits
                // into three pieces, giving 2.
                while (!asked.get().contains("autoFollowShop") && asked.get().split("weitao.follow.remove/").length - 1 < unfollows
                        && System.currentTimeMillis() < deadline) {
                    Frames.idleFor(100);
                    Thread.sleep(20);
                }
                for (int i = 0; i < 12; i++) {
                    Frames.idleFor(50);
                    Thread.sleep(50);
                }
            }
            // A refused unfollow must not lead to a follow call, and the second click must still
            // unfollow, so exactly two removes are logged.
            assertFalse(asked.get(), asked.get().contains("autoFollowShop"));
            assertEquals(asked.get(), 2, asked.get().split("weitao.follow.remove/").length - 1);
        } finally {
            // Detaches the delegate that initSDKDelegate installed on this activity before the
            // session is cleared.
            ShopVideoManager.getInstance().detach(activity);
            CredentialManager.INSTANCE.logout();
        }
    }

    /**
     * Returns even when the 20 s wait times out, leaving the caller's assertions to report the
     * missing text.
     */
    private static ShopGoodsActivity openItemShowing(String text) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopGoodsActivity.class).putExtra("itemId", "300");
        ShopGoodsActivity activity = Robolectric.buildActivity(ShopGoodsActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        long deadline = System.currentTimeMillis() + 20000;
        while (InWindow.text(root, text) == null && System.currentTimeMillis() < deadline) {
            Frames.idleFor(100);
            SystemClock.sleep(20);
        }
        Frames.idleFor(500);
        return activity;
    }

    private static Dialog goneDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only showing dialogs count, and the text may appear anywhere in the gathered text of
            // their visible views.
            if (dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains("商品过期不存在，换个看看吧")) return dialog;
        }
        return null;
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // A view that is not visible skips its whole subtree, so text inside a hidden container
        // does not match.
        if (view.getVisibility() != View.VISIBLE) return "";
        // Each TextView's text ends with a newline, so neighbouring texts cannot run together into
        // a false match.
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
