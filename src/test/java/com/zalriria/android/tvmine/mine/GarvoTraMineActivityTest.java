/*
 * Opens the mine page through the /tvmine/mine route and checks it end to end on a 960x540dp TV
 * screen. The route's started intent is replayed into a Robolectric activity. The logged-out
 * prompt and the all-orders card are then checked on screen, and a click on that card must start
 * the order list.
 */
package com.zalriria.android.tvmine.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalriria.android.ocean_letter.OceanRouter;
import com.zalriria.android.tvcommon.util.CommonConstans;
import com.zalriria.android.tvorder.OrderListActivity;
import com.zalriria.android.tvviews.tools.ViewsInit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import rca.rc.zalriria.R;
import rca.rc.zalriria.host.Frames;
import rca.rc.zalriria.host.InWindow;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w960dp-h540dp-land-tvdpi")
public class GarvoTraMineActivityTest {

    /**
     * Runs before each test; reset clears the same static flag afterwards, so it cannot leak into
     * other test classes that read it.
     */
    @Before
    public void sdkReady() {
        // What the SDK start sets up before its pages open.
        CommonConstans.isGarvotraSDKInitSuccess = true;
        ViewsInit.get().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void reset() {
        CommonConstans.isGarvotraSDKInitSuccess = false;
    }

    @Test
    public void mineRouteOpensThePageWhoseOrderEntryOpensTheOrderList() {
        Application app = RuntimeEnvironment.getApplication();
        // Navigating with the application as context only records the start intent; the activity
        // itself is built from that intent below.
        OceanRouter.get().build("/tvmine/mine").navigation(app);
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(GarvoTraMineActivity.class.getName(), started.getComponent().getClassName());

        GarvoTraMineActivity activity = Robolectric.buildActivity(GarvoTraMineActivity.class, started).setup().get();
        // Runs the work posted to the main looper, so views filled after setup hold their text
        // before they are read.
        ShadowLooper.idleMainLooper();

        TextView nick = (TextView) activity.findViewById(R.id.tv_user_nick);
        // With no user logged in, the nick field shows the log-in prompt instead of a name.
        assertEquals("登录后查看订单、收藏和积分", nick.getText().toString());

        // the card shows its word on it, inside the window
        Frames.next();
        View card = activity.findViewById(R.id.item_order_all);
        InWindow.assertInWindow(card);
        TextView word = InWindow.text(card.getRootView(), "全部订单");
        assertNotNull(word);
        // The label must lie inside the card's bounds, not merely exist somewhere in the view
        // tree.
        assertTrue(InWindow.place(card).contains(InWindow.place(word)));

        // The order list is not built here; its start shows up as the next recorded intent.
        card.performClick();
        Intent orders = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), orders.getComponent().getClassName());
    }
}
