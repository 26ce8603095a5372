/*
 * Tests for the checkout's pay steps, run without any gateway: each builds the page from a buy-now
 * intent for item 11 and calls its pay methods directly. The QR test shows the dialog and drains
 * every started intent to check that none opens the result page. The paid test reports success,
 * builds the result page from the intent it started, and checks its texts and that it sits near
 * the middle. The last test opens the older pay page with a failed result and checks its hint
 * texts.
 */
package com.zalriria.android.tvtrade_full.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalriria.android.trade_lib.alipay.widget.AlipayQRDialog;
import com.zalriria.android.trade_lib.bean.BuildOrderBo;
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
import org.robolectric.shadows.ShadowDialog;

import rca.rc.zalriria.R;
import rca.rc.zalriria.host.Frames;
import rca.rc.zalriria.host.InWindow;

/** The checkout's pay steps: the Alipay QR dialog (the order stays unpaid here) and the pay result pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class PayResultTest {

    @Before
    public void sdkReady() {
        // Cleared in @After so the static flag does not reach other test classes.
        CommonConstans.isGarvotraSDKInitSuccess = true;
    }

    @After
    public void reset() {
        CommonConstans.isGarvotraSDKInitSuccess = false;
    }

    /**
     * A buy-now order for one of item 11, with its BuildOrderBo under mBuildOrderRequestBo;
     * setup() returns a resumed activity.
     */
    private static SDKBuildOrderActivity checkout() {
        BuildOrderBo bo = new BuildOrderBo();
        bo.setItemId("11");
        bo.setQuantity(1);
        bo.setBuyNow(true);
        bo.setFrom("item");
        bo.setExtParams("{}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SDKBuildOrderActivity.class);
        intent.putExtra("itemId", "11");
        intent.putExtra("mBuildOrderRequestBo", bo);
        return Robolectric.buildActivity(SDKBuildOrderActivity.class, intent).setup().get();
    }

    @Test
    public void qrPayShowsTheAlipayDialogAndTheUnpaidOrderOpensNoResult() {
        SDKBuildOrderActivity activity = checkout();
        // Order o1 for 12.50 with a cashier URL; the test only watches which dialog shows and
        // which activities start.
        activity.showAlipayDialog(true, false, "o1", "12.50", false, false, "已为您成功下单", "https://cashier.example/o1");
        Frames.idleFor(3000);

        // The latest dialog must be the QR one, still showing after 3 s of looper time.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlipayQRDialog);
        assertTrue(dialog.isShowing());
        Intent next;
        // Drains the whole started-activity queue until it returns null; an empty queue passes,
        // and any result page fails.
        while ((next = Shadows.shadowOf(activity).getNextStartedActivity()) != null) {
            assertTrue(!SDKPayResultActivity.class.getName().equals(next.getComponent().getClassName()));
        }
    }

    @Test
    public void paidCheckoutOpensThePayResultWithPriceAndAccount() {
        SDKBuildOrderActivity activity = checkout();
        // Drops whatever setup started, so the next intent read is the one paySuccess started.
        Shadows.shadowOf(activity).clearNextStartedActivities();
        activity.paySuccess("buyer", "12.50", "o1");
        Intent result = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(SDKPayResultActivity.class.getName(), result.getComponent().getClassName());

        SDKPayResultActivity page = Robolectric.buildActivity(SDKPayResultActivity.class, result).setup().get();
        // Price and account come from paySuccess's arguments, e.g. "12.50" becomes 成功支付¥12.50.
        assertEquals("成功支付¥12.50", ((TextView) page.findViewById(R.id.tv_pay_price)).getText().toString());
        assertEquals("使用账号(buyer)  订单号 o1", ((TextView) page.findViewById(R.id.tv_pay_name)).getText().toString());
        Frames.next();
        // the result in the middle of the screen, the account line under the amount
        View price = page.findViewById(R.id.tv_pay_price);
        View name = page.findViewById(R.id.tv_pay_name);
        InWindow.assertInWindow(price);
        InWindow.assertInWindow(name);
        int[] at = new int[2];
        price.getLocationInWindow(at);
        // Integer division gives 319 and 179, so the price's window position must be past x 319
        // and y 179, and the account line must start lower than the price.
        assertTrue(at[0] > 1278 / 4 && at[1] > 718 / 4 && name.getTop() > price.getTop());
    }

    @Test
    public void oldPayResultShowsAFailureWithThePhoneHint() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullPayActivity.class);
        intent.putExtra(FullPayActivity.INTENT_PAY_RESULT, false);
        FullPayActivity page = Robolectric.buildActivity(FullPayActivity.class, intent).setup().get();
        assertEquals("网络好像有点不通畅", ((TextView) page.findViewById(R.id.tv_pay_price)).getText().toString());
        assertEquals("请打开【手机淘宝】或【支付宝】完成支付", ((TextView) page.findViewById(R.id.tv_pay_name)).getText().toString());
        // A failed result shows only its texts and starts no further page.
        assertNull(Shadows.shadowOf(page).getNextStartedActivity());
    }
}
