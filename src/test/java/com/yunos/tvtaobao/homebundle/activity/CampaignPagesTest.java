/*
 * Checks the campaign pages reached through GarvoTraSDKInnerUri links or direct intents. route
 * parses a link from a bare activity, checks the started intent's target class and that it
 * resolves, and returns it so the test can build the page from it. Pages that need data get it
 * from a LocalGateway answering by API name, and the tests assert where texts land on screen
 * through InWindow. Pages with no usable answer are expected to show an error dialog, which
 * awaitDialogOtherThan waits for while skipping the loading or progress dialog. Each LocalGateway
 * is stopped in a finally block.
 */
package com.yunos.tvtaobao.homebundle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static rca.rc.zalriria.host.InWindow.assertInWindow;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import com.yunos.tv.core.common.User;
import com.zalriria.android.tvcommon.util.GarvoTraSDKInnerUri;
import com.zalriria.android.tvviews.dialog.CustomErrorDialog;
import com.zalriria.android.venuewares.essence.EssenceGoodCard;

import mtopsdk.mtop.intf.MtopSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import rca.rc.zalriria.host.Frames;
import rca.rc.zalriria.host.InWindow;
import rca.rc.zalriria.host.LocalGateway;

/** The campaign pages open from their links (coupon, superComponent) or their intent and show their own state. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class CampaignPagesTest {

    private static Intent route(String uri, Class<?> page) {
        Frames.idleFor(300);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // A false return means the link was not handled. The URI doubles as the message for each
        // assertion.
        assertTrue(uri, GarvoTraSDKInnerUri.parse(from, uri));
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(uri, next);
        assertEquals(uri, page.getName(), next.getComponent().getClassName());
        // Checks that the started intent resolves to an activity declared for the app.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0));
        return next;
    }

    @Test
    public void couponLinkOpensTheCouponPageAndAsksALoggedOutUserToLogIn() {
        // With no user set, the coupon page is expected to start the account login screen while
        // staying open itself.
        Intent intent = route("zalririaSDK://coupon?from=test", SuperCouponActivity.class);
        SuperCouponActivity page = Robolectric.buildActivity(SuperCouponActivity.class, intent).setup().get();
        Frames.idleFor(500);
        assertEquals("com.yunos.account.AccountLoginIndex", shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertFalse(page.isFinishing());
    }

    @Test
    public void couponPageClosesWhenTheUserComesBackFromLoginStillLoggedOut() {
        // Pause then resume mimics returning from the login screen; with no user set, the page
        // should finish.
        SuperCouponActivity page = Robolectric.buildActivity(SuperCouponActivity.class).setup().pause().resume().get();
        assertTrue(page.isFinishing());
    }

    /** Logged in, the wallet shows its page's cards inside the screen. */
    @Test
    public void couponWalletShowsItsCardsInTheWindow() throws Exception {
        LocalGateway gateway = new LocalGateway().answer("mtop.taobao.garvotra.wallet.getpage", "{\"container\":[{\"type\":\"container-oneColumn\","
                + "\"items\":[{\"type\":\"title_row\",\"titleTxt\":\"My coupons\"}]},{\"type\":\"container-threeColumn\",\"items\":["
                + goods("Kettle") + "," + goods("Wok") + "]}]}");
        // Sets a user so the wallet loads its page rather than asking for login; the user is
        // cleared in finally.
        User.setUser("7", "tester", "s1");
        try {
            View root = Robolectric.buildActivity(SuperCouponActivity.class).setup().get().getWindow().getDecorView();
            assertTrue(gateway.toString(), gateway.waitForAsked("mtop.taobao.garvotra.wallet.getpage"));
            Frames.idleFor(500);
            TextView title = InWindow.text(root, "My coupons");
            TextView wok = InWindow.text(root, "Wok");
            assertInWindow(title);
            assertInWindow(InWindow.text(root, "Kettle"));
            assertInWindow(wok);
            // The title above Wok shows that the one-column title row comes before the
            // three-column cards.
            assertTrue(InWindow.place(title).bottom <= InWindow.place(wok).top);
        } finally {
            User.clearUser();
            gateway.stop();
        }
    }

    @Test
    public void superComponentLinkOpensTheComponentPage() throws Exception {
        Intent intent = route("zalririaSDK://superComponent?pageId=42", SuperComponentActivity.class);
        // The link's pageId query value arrives as a string extra.
        assertEquals("42", intent.getStringExtra("pageId"));
        Robolectric.buildActivity(SuperComponentActivity.class, intent).setup();
        // The page's data comes from the gateway, which is not up: the page shows its error dialog.
        assertTrue(awaitDialogOtherThan("Loading") instanceof CustomErrorDialog);
    }

    private static String goods(String name) {
        // Builds one good_card item with the given name. Its image URL sits under the gateway's
        // /img/ path with spaces turned to underscores; for example, Tea set gives
        // /img/Tea_set.png.
        return "{\"type\":\"good_card\",\"style\":{\"height\":300},\"goodName\":\"" + name + "\",\"goodPrice\":\"59.00\",\"shopName\":\"Kitchen Shop\","
                + "\"goodImg\":\"" + MtopSetting.getGateway() + "/img/" + name.replace(' ', '_') + ".png\"}";
    }

    /** The page's cards show in three columns inside the screen, under the header's actions. */
    @Test
    public void superComponentPageShowsItsCardsInTheWindow() throws Exception {
        LocalGateway gateway = new LocalGateway().answer("tangram.page.getPage", "{\"header\":{\"type\":\"top_header_venue_v2\","
                + "\"actions\":[{\"title\":\"Rules\"}]},\"container\":[{\"type\":\"container-oneColumn\",\"items\":[{\"type\":\"title_row\","
                + "\"titleTxt\":\"Hot picks\"}]},{\"type\":\"container-threeColumn\",\"items\":[" + goods("Kettle") + "," + goods("Teapot") + ","
                + goods("Wok") + "]}]}");
        try {
            Intent intent = route("zalririaSDK://superComponent?pageId=42", SuperComponentActivity.class);
            View root = Robolectric.buildActivity(SuperComponentActivity.class, intent).setup().get().getWindow().getDecorView();
            assertTrue(gateway.toString(), gateway.waitForAsked("tangram.page.getPage"));
            Frames.idleFor(500);

            TextView rules = InWindow.text(root, "Rules");
            TextView title = InWindow.text(root, "Hot picks");
            TextView kettle = InWindow.text(root, "Kettle");
            TextView wok = InWindow.text(root, "Wok");
            assertTrue(InWindow.shows(rules) && InWindow.shows(title) && InWindow.shows(kettle) && InWindow.shows(wok));
            assertTrue(InWindow.place(rules).bottom <= InWindow.place(title).top);
            assertTrue(InWindow.place(title).bottom <= InWindow.place(kettle).top);
            // Kettle and Wok share a row within 40 px, and Wok starts more than 400 px right of
            // Kettle's right edge. With Teapot between them, the three cards fill three columns.
            assertEquals(InWindow.place(kettle).top, InWindow.place(wok).top, 40);
            assertTrue(InWindow.place(wok).left > InWindow.place(kettle).right + 400);
            assertTrue(gateway.toString(), gateway.waitForAsked("/img/Kettle.png")); // the card's picture, through the page's image helper
        } finally {
            gateway.stop();
        }
    }

    /** A card whose action is showFloat asks its request and shows the answer's goods in the shop-goods layer over the page. */
    @Test
    public void aCardsShowFloatOpensTheShopGoodsLayer() throws Exception {
        // The page answer gives the Kettle card a showFloat action naming mtop.test.shop.float,
        // and that API is answered with a Tea set card.
        LocalGateway gateway = new LocalGateway()
                .answer("tangram.page.getPage", "{\"container\":[{\"type\":\"container-threeColumn\",\"items\":[" + goods("Kettle").replace("}",
                        ",\"action\":{\"type\":\"showFloat\",\"requestApi\":\"mtop.test.shop.float\",\"requestApiVersion\":\"1.0\"}}") + "]}]}")
                .answer("mtop.test.shop.float", "{\"container\":[{\"type\":\"container-threeColumn\",\"items\":[" + goods("Tea set") + "]}]}");
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SuperComponentActivity.class).putExtra("pageId", "42");
            View root = Robolectric.buildActivity(SuperComponentActivity.class, intent).setup().get().getWindow().getDecorView();
            assertTrue(gateway.toString(), gateway.waitForAsked("tangram.page.getPage"));
            ViewParent card = InWindow.text(root, "Kettle").getParent();
            // Walks up from the Kettle text to its enclosing EssenceGoodCard, which is the view
            // that is clicked.
            while (!(card instanceof EssenceGoodCard)) {
                card = card.getParent();
            }
            ((View) card).performClick();
            assertTrue(gateway.toString(), gateway.waitForAsked("mtop.test.shop.float"));

            // The layer is taken as the newest dialog, and the Tea set text is searched for in
            // that dialog's own window.
            Dialog layer = ShadowDialog.getLatestDialog();
            assertTrue(layer != null && layer.isShowing());
            assertTrue(InWindow.shows(InWindow.text(layer.getWindow().getDecorView(), "Tea set")));
        } finally {
            gateway.stop();
        }
    }

    @Test
    public void toolBarPageShowsItsErrorWhenTheGatewayIsDown() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ToolBarComponentActivity.class).putExtra("pageId", "42");
        Robolectric.buildActivity(ToolBarComponentActivity.class, intent).setup();
        // Nothing answers the gateway here, so the progress dialog is skipped and the next dialog,
        // expected to be an AlertDialog, is the error.
        assertTrue(awaitDialogOtherThan("Progress") instanceof AlertDialog);
    }

    /** An answer without a header shows the same error instead of stopping the page. */
    @Test
    public void toolBarPageShowsItsErrorWhenTheAnswerHasNoHeader() throws Exception {
        // Answers the collection API with data that has no header field.
        LocalGateway gateway = new LocalGateway().answer("tangram.page.activityCollection", "{\"page\":\"Campaign\"}");
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ToolBarComponentActivity.class).putExtra("pageId", "42");
            Robolectric.buildActivity(ToolBarComponentActivity.class, intent).setup();
            assertTrue(gateway.toString(), gateway.waitForAsked("tangram.page.activityCollection"));
            assertTrue(awaitDialogOtherThan("Progress") instanceof AlertDialog);
        } finally {
            gateway.stop();
        }
    }

    /**
     * Polls for up to 10 seconds for the newest showing dialog whose class name does not contain
     * kind; for example, "Loading" skips a loading dialog. It returns null on timeout, which makes
     * the callers' instanceof assertions fail.
     */
    private static Dialog awaitDialogOtherThan(String kind) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing() && !d.getClass().getName().contains(kind)) {
                return d;
            }
            Frames.idleFor(200);
            Thread.sleep(20);
        }
        return null;
    }
}
