/*
 * Opens APKBuildOrderActivity from an intent addressed by class name, carrying a BuildOrderBo for
 * item 11, quantity 1, buy-now, from item. With no gateway answer, the page must stay open behind
 * a showing WaitProgressDialog. A second test calls payDone directly and follows the started
 * intent to APKPayResultActivity, which must show the success text and the order id inside the
 * window. The SDK flag is raised before each test and lowered after it.
 */
package com.yunos.tvtaobao.tvbuildorder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.widget.TextView;

import com.zalriria.android.trade_lib.bean.BuildOrderBo;
import com.zalriria.android.tvcommon.util.CommonConstans;
import com.zalriria.android.tvcommon.widget.WaitProgressDialog;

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

import rca.rc.zalriria.R;
import rca.rc.zalriria.host.Frames;

/** The APK checkout opens from the intent that TradeFullRouterMapperImpl builds for it (by class name, where the SDK's mtop is absent). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class APKBuildOrderActivityTest {

    @Before
    public void sdkReady() {
        CommonConstans.isGarvotraSDKInitSuccess = true;
    }

    @After
    public void reset() {
        CommonConstans.isGarvotraSDKInitSuccess = false;
    }

    private static APKBuildOrderActivity checkout() {
        BuildOrderBo bo = new BuildOrderBo();
        bo.setItemId("11");
        bo.setQuantity(1);
        bo.setBuyNow(true);
        bo.setFrom("item");
        // itemId travels both as its own extra and inside the BO, and isFeiZhu is sent as false.
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), APKBuildOrderActivity.class.getName())
                .putExtra("itemId", "11").putExtra("mBuildOrderRequestBo", bo).putExtra("isFeiZhu", false);
        return Robolectric.buildActivity(APKBuildOrderActivity.class, intent).setup().get();
    }

    @Test
    public void checkoutOpensForTheItem() {
        APKBuildOrderActivity page = checkout();
        Frames.idleFor(500);
        // The order's confirm answer comes from the gateway: until it answers the checkout shows its waiting dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof WaitProgressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(page.isFinishing());
    }

    @Test
    public void paidOrderShowsTheResultAndTheOrderIdThatTheCheckoutSends() {
        APKBuildOrderActivity page = checkout();
        // Discards any intent recorded while the page started, so the next one read is the one
        // that payDone starts.
        Shadows.shadowOf(page).clearNextStartedActivities();
        // The success path with order id o9; the page must start the result page carrying that id.
        page.payDone(true, "o9");
        Intent result = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(APKPayResultActivity.class.getName(), result.getComponent().getClassName());
        APKPayResultActivity shown = Robolectric.buildActivity(APKPayResultActivity.class, result).setup().get();
        Frames.next();
        // 支付成功 (payment succeeded) is the expected headline, and the order line must end with 订单号
        // o9, the id given to payDone.
        assertEquals("支付成功", ((TextView) shown.findViewById(R.id.tv_pay_price)).getText().toString());
        TextView order = (TextView) shown.findViewById(R.id.tv_pay_name);
        assertTrue(order.getText().toString().endsWith("订单号 o9"));
        Rect seen = new Rect();
        // 1278 by 718 is the window in pixels: 960 by 540 dp at the tvdpi scale of 1.33125 gives
        // 1278 and 718.875, which truncates to 718. The order text must be visible and lie wholly
        // inside that area.
        assertTrue(order.getGlobalVisibleRect(seen) && new Rect(0, 0, 1278, 718).contains(seen));
    }
}
