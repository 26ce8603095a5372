/*
 * Builds the mine tab from its router path inside a FragmentActivity and runs handleCreate then
 * handleShow. It then checks the logged-out nickname, where the all-orders card and its label sit
 * in the window, and what the card starts when clicked. The static SDK flag is set before each
 * test and cleared after, so later tests see it off.
 */
package com.zalriria.android.tvmine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalriria.android.ocean_letter.OceanRouter;
import com.zalriria.android.tvcommon.util.CommonConstans;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import rca.rc.zalriria.R;
import rca.rc.zalriria.host.Frames;
import rca.rc.zalriria.host.InWindow;

/** The home mine tab, built from its route as the home's market container builds it; its all-orders entry opens the orders. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class TVMineViewTest {

    @Before
    public void sdkReady() {
        CommonConstans.isGarvotraSDKInitSuccess = true;
    }

    @After
    public void reset() {
        CommonConstans.isGarvotraSDKInitSuccess = false;
    }

    @Test
    public void mineTabRouteGivesTheMineTabWhoseOrderEntryOpensTheOrders() {
        Activity activity = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        // The test's class loader is passed to the route, and if the result is not a TVMineView
        // the assertion message prints what came back.
        Object page = OceanRouter.get().build("/tvmine_page/mine").withClassLoader(getClass().getClassLoader()).get(activity);
        assertTrue(String.valueOf(page), page instanceof TVMineView);

        TVMineView mine = (TVMineView) page;
        // The view is attached as the content before handleCreate and handleShow run.
        activity.setContentView(mine);
        mine.handleCreate();
        mine.handleShow();
        Frames.idleFor(1000);

        // With no login, the nickname field shows the unlogged tips string.
        assertEquals(activity.getString(R.string.tvmine_unlogin_tips),
                ((TextView) mine.findViewById(R.id.tv_user_nick)).getText().toString());
        // the card shows its word on it, inside the window
        View card = mine.findViewById(R.id.item_order_all);
        InWindow.assertInWindow(card);
        TextView word = InWindow.text(mine, "全部订单");
        assertNotNull(word);
        // place gives window rectangles, and contains requires the label's rectangle to lie wholly
        // within the card's.
        assertTrue(InWindow.place(card).contains(InWindow.place(word)));
        card.performClick();
        Frames.idleFor(100);
        Intent orders = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(orders);
        // Either token in the intent's string form is accepted, so the check passes whichever of
        // the two forms the orders intent takes.
        assertTrue(orders.toString(), orders.toString().contains("tbOrders") || orders.toString().contains("OrderList"));
    }
}
