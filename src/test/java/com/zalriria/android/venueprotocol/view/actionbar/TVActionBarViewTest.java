/*
 * Drives TVActionBarView and TVActionBarShopView on a Robolectric activity with a 960 x 540
 * landscape TV screen. The first test places the bar and one focusable page button in a
 * TVActionBarMargeConstraintLayout and binds the bar from fastjson. It then moves focus from page
 * to bar and back, reading Back's result and the left area's height at each step. The other tests
 * rebind the bar, and run a shop unfollow against a LocalGateway set to answer the unfollow API
 * with a failure code.
 */
package com.zalriria.android.venueprotocol.view.actionbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.yunos.voice.R;
import com.zalriria.android.venueprotocol.view.actionbar.views.TVActionBarShopView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import rca.rc.zalriria.host.LocalGateway;

/**
 * The top action bar of the cart and shop pages, bound from its JSON config inside the page root
 * that merges it with the page: focus coming in expands the bar on its default item, and Back
 * sends focus to the page view that had it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class TVActionBarViewTest {

    @Test
    public void barExpandsOnFocusAndBackReturnsToThePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TVActionBarMargeConstraintLayout root = new TVActionBarMargeConstraintLayout(activity);
        TVActionBarView actionBar = new TVActionBarView(activity);
        Button pageItem = new Button(activity);
        pageItem.setFocusable(true);
        root.addView(actionBar, new ViewGroup.LayoutParams(960, 120));
        root.addView(pageItem, new ViewGroup.LayoutParams(200, 80));
        activity.setContentView(root);
        // setActionBarView links the root to the bar after both views are added and the content is
        // set.
        root.setActionBarView(actionBar);

        // The config has a maininfo with a cartlogo plus two navigations. The page count of 3
        // asserted below matches one for the main info plus one per navigation.
        actionBar.bindData(JSON.parseObject("{\"maininfo\":{\"hasLogo\":\"cartlogo\",\"title\":\"Cart\"},"
                + "\"navigations\":[{\"hasLogo\":\"false\",\"title\":\"All\"},{\"hasLogo\":\"false\",\"title\":\"Sale\"}]}"));
        assertEquals(View.VISIBLE, actionBar.getVisibility());
        assertEquals(3, actionBar.getPageNum());
        // The cart view exists here. The rebind test shows it goes away when maininfo is absent.
        assertTrue(actionBar.getCartView() != null);

        rca.rc.zalriria.host.Frames.idleFor(100);
        pageItem.requestFocus();
        rca.rc.zalriria.host.Frames.idleFor(100);
        // While focus is on the page, the bar does not consume Back, so onBackPressed returns
        // false.
        assertFalse(actionBar.onBackPressed());

        // Focus requested on the bar lands on the cart view, which is the default item when a main
        // info is bound.
        assertTrue(actionBar.requestFocus());
        rca.rc.zalriria.host.Frames.idleFor(100);
        assertTrue(actionBar.getCartView().hasFocus());
        View left = actionBar.findViewById(R.id.action_bar_ll_left);
        // While the bar is focused, the left area is values_dp_88 tall. After Back it returns to
        // values_dp_60.
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.values_dp_88), left.getLayoutParams().height);

        // Back from inside the bar returns true and hands focus to pageItem, the page view that
        // held it before.
        assertTrue(actionBar.onBackPressed());
        rca.rc.zalriria.host.Frames.idleFor(100);
        assertTrue(pageItem.isFocused());
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.values_dp_60), left.getLayoutParams().height);

        // A null config hides the bar with GONE rather than INVISIBLE.
        actionBar.bindData(null);
        assertEquals(View.GONE, actionBar.getVisibility());
    }

    /** Bound again without a main info, the bar drops the earlier cart header and starts on the first tab. */
    @Test
    public void rebindWithoutMainInfoDropsTheEarlierHeader() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TVActionBarView actionBar = new TVActionBarView(activity);
        activity.setContentView(actionBar, new ViewGroup.LayoutParams(960, 120));
        actionBar.bindData(JSON.parseObject("{\"maininfo\":{\"hasLogo\":\"cartlogo\",\"title\":\"Cart\"}}"));
        assertTrue(actionBar.getCartView() != null);

        actionBar.bindData(JSON.parseObject("{\"navigations\":[{\"hasLogo\":\"false\",\"title\":\"All\"}]}"));
        // The second config has no maininfo, so the cart view from the first bind becomes null and
        // the selection index is 0, the single All tab.
        assertNull(actionBar.getCartView());
        assertEquals(0, actionBar.getSelectIndex());
    }

    /** An unfollow that the gateway refuses leaves the shop header followed. */
    @Test
    public void refusedUnfollowLeavesTheShopFollowed() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TVActionBarShopView shop = new TVActionBarShopView(activity);
        activity.setContentView(shop);
        // isFollow is the string "true". setData gets null as its second argument.
        shop.setData(JSON.parseObject("{\"shopInfo\":{\"shopId\":\"200\",\"sellerId\":\"100\",\"isFollow\":\"true\"}}"), null);
        final List<Boolean> changes = new ArrayList<>();
        // The listener records each follow-state change it is told of. An empty list means none
        // was reported.
        shop.setOnShopFollowListener(changes::add);
        // The gateway answers weitao.follow.remove with a FAIL_SYS error code and a message.
        LocalGateway gateway = new LocalGateway().answer("weitao.follow.remove", "FAIL_SYS_SERVICE_UNAVAILABLE::busy");
        try {
            TVActionBarRequester.cancelFollowShop(shop);
            // The unfollow request must reach the gateway before the listener list is checked.
            // gateway.toString() serves as the failure message.
            assertTrue(gateway.toString(), gateway.waitForAsked("weitao.follow.remove"));
            // No change was reported, so the shop stays followed.
            assertEquals("[]", changes.toString());
        } finally {
            // stop runs in finally, so it also runs when an assertion fails.
            gateway.stop();
        }
    }
}
