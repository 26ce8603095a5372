/*
 * Opens FullApplyCouponActivity through its own startActivity helper and builds the page from the
 * intent that helper produced. It then checks the coupon list filled from a canned
 * mtop.shop.querybuyerbonus answer. Before each test the static SDK-ready flag is set and a
 * LocalGateway started, and after it both are undone so the flag does not carry into other test
 * classes. The test waits for the request and then for the adapter to fill before reading the
 * first row's texts and positions.
 */
package com.zalriria.android.tvdetail_full.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.tvcommon.util.CommonConstans;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.IOException;

import rca.rc.zalriria.R;
import rca.rc.zalriria.host.Frames;
import rca.rc.zalriria.host.InWindow;
import rca.rc.zalriria.host.LocalGateway;

/** The shop coupons page, opened as the old detail opens it, lists the shop's coupons from the gateway, each row inside the window. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class FullApplyCouponActivityTest {

    /**
     * Created in start and stopped in stop; it stays null only if its creation threw.
     */
    private LocalGateway gateway;

    @Before
    public void start() throws IOException {
        // A static flag shared by every test in the run, set here and cleared again in stop.
        CommonConstans.isGarvotraSDKInitSuccess = true;
        // One coupon whose discountFee of 500 is the amount the row shows below.
        gateway = new LocalGateway().answer("mtop.shop.querybuyerbonus",
                "{\"result\":[{\"activityId\":\"a1\",\"type\":1,\"discountFee\":\"500\",\"startFee\":\"5000\",\"desc\":\"5 off 50\"}]}");
    }

    @After
    public void stop() {
        if (gateway != null) gateway.stop();
        CommonConstans.isGarvotraSDKInitSuccess = false;
    }

    @Test
    public void shopCouponsOfTheSellerAreListed() {
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        // 77 is the seller id passed the way the detail page passes it.
        FullApplyCouponActivity.startActivity(detail, "77");
        Intent started = Shadows.shadowOf(detail).getNextStartedActivity();
        FullApplyCouponActivity page = Robolectric.buildActivity(FullApplyCouponActivity.class, started).setup().get();

        assertTrue(gateway.toString(), gateway.waitForAsked("mtop.shop.querybuyerbonus"));
        RecyclerView list = page.findViewById(R.id.list_apply_coupon);
        // The answer can arrive after the request was asked, so this keeps waiting, at most 100
        // rounds, until the adapter has an item.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++) {
            gateway.waitForAsked("mtop.shop.querybuyerbonus");
        }
        assertEquals(1, list.getAdapter().getItemCount());
        // One more frame so the RecyclerView lays out the row before findViewByPosition looks it
        // up.
        Frames.next();
        // A row shows the coupon and its claim button, not the page's toast
        View row = list.getLayoutManager().findViewByPosition(0);
        assertNull(row.findViewById(R.id.txt_toast_txt));
        assertEquals("立即领取", ((TextView) row.findViewById(R.id.tv_apply)).getText().toString());
        // the amount, its rule and the claim word side by side in the window
        assertEquals("¥ 500", ((TextView) row.findViewById(R.id.tv_money)).getText().toString());
        for (int id : new int[]{R.id.tv_money, R.id.tv_require_money_use, R.id.tv_apply}) {
            InWindow.assertInWindow(row.findViewById(id));
        }
        // The row itself must be focusable, not only its claim button.
        assertTrue(row.isFocusable());
        // The empty tip is a sibling of the list under the same parent, and it must stay hidden
        // once a coupon is listed.
        ViewGroup root = (ViewGroup) list.getParent();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i).getId() == R.id.txt_coupon_empty_tip) {
                assertEquals(View.GONE, root.getChildAt(i).getVisibility());
            }
        }
    }
}
