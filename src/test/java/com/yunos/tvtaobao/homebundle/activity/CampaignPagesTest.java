package com.yunos.tvtaobao.homebundle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import com.zalriria.android.tvcommon.util.GarvoTraSDKInnerUri;
import com.zalriria.android.tvviews.dialog.CustomErrorDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import rca.rc.zalriria.host.Frames;

/** The campaign pages open from their links (coupon, superComponent) or their intent and show their own state. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class CampaignPagesTest {

    private static Intent route(String uri, Class<?> page) {
        Frames.idleFor(300);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(uri, GarvoTraSDKInnerUri.parse(from, uri));
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(uri, next);
        assertEquals(uri, page.getName(), next.getComponent().getClassName());
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0));
        return next;
    }

    @Test
    public void couponLinkOpensTheCouponPageAndAsksALoggedOutUserToLogIn() {
        Intent intent = route("zalririaSDK://coupon?from=test", SuperCouponActivity.class);
        SuperCouponActivity page = Robolectric.buildActivity(SuperCouponActivity.class, intent).setup().get();
        Frames.idleFor(500);
        assertEquals("com.yunos.account.AccountLoginIndex", shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertFalse(page.isFinishing());
    }

    @Test
    public void couponPageClosesWhenTheUserComesBackFromLoginStillLoggedOut() {
        SuperCouponActivity page = Robolectric.buildActivity(SuperCouponActivity.class).setup().pause().resume().get();
        assertTrue(page.isFinishing());
    }

    @Test
    public void superComponentLinkOpensTheComponentPage() throws Exception {
        Intent intent = route("zalririaSDK://superComponent?pageId=42", SuperComponentActivity.class);
        assertEquals("42", intent.getStringExtra("pageId"));
        Robolectric.buildActivity(SuperComponentActivity.class, intent).setup();
        // The page's data comes from the gateway, which is not up: the page shows its error dialog.
        assertTrue(awaitDialogOtherThan("Loading") instanceof CustomErrorDialog);
    }

    @Test
    public void toolBarPageShowsItsErrorWhenTheGatewayIsDown() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ToolBarComponentActivity.class).putExtra("pageId", "42");
        Robolectric.buildActivity(ToolBarComponentActivity.class, intent).setup();
        assertTrue(awaitDialogOtherThan("Progress") instanceof AlertDialog);
    }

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
