/*
 * Opens the footprints page by its router path, with a LocalGateway answering the count and path
 * requests, and waits for the list to fill. It checks the item count, the size and place of the
 * first two rows in the window, and where focus moving down from the last row leads while
 * VenueProtocolConfig.ISAPK is on. The SDK flag and the gateway are set in @Before and cleared in
 * @After.
 */
package com.zalriria.android.tvmine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.ocean_letter.OceanRouter;
import com.zalriria.android.tvcommon.util.CommonConstans;
import com.zalriria.android.venueprotocol.VenueProtocolConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.IOException;

import rca.rc.zalriria.host.Frames;
import rca.rc.zalriria.host.InWindow;
import rca.rc.zalriria.host.LocalGateway;

/** The footprint route opens My footprints, which lists the gateway's count, one day and its two goods. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class MyFootMarkActivityTest {

    private LocalGateway gateway;

    @Before
    public void start() throws IOException {
        CommonConstans.isGarvotraSDKInitSuccess = true;
        // The count answer says 2. The path answer holds one day with two data entries, hasMore
        // false, and lastEndTime set to the current time.
        gateway = new LocalGateway().answer("hermes.proxy.mycount", "{\"result\":\"2\"}")
                .answer("hermes.proxy.mypath", "{\"result\":[{\"date\":\"2026-12-01\",\"dataList\":[\"{}\",\"{}\"]}],"
                        + "\"hasMore\":\"false\",\"lastEndTime\":\"" + System.currentTimeMillis() + "\"}");
    }

    @After
    public void stop() {
        // The null check covers a start() that threw before the gateway was assigned.
        if (gateway != null) gateway.stop();
        CommonConstans.isGarvotraSDKInitSuccess = false;
    }

    @Test
    public void footRouteListsTheGatewaysFootprints() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        OceanRouter.get().build("/tvmine/foot").navigation(app);
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(MyFootMarkActivity.class.getName(), started.getComponent().getClassName());

        MyFootMarkActivity page = Robolectric.buildActivity(MyFootMarkActivity.class, started).setup().get();
        // The path request must have been made before the list is inspected.
        assertTrue(gateway.toString(), gateway.waitForAsked("hermes.proxy.mypath"));
        RecyclerView list = page.findViewById(com.yunos.voice.R.id.recycler_view);
        // Up to 100 rounds of 100 ms idle frames plus a 20 ms sleep, stopping once the adapter has
        // 5 items.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() < 5; i++) {
            Frames.idleFor(100);
            Thread.sleep(20);
        }
        // count header, the day, its two goods, then the guess-like row once no page follows
        assertEquals(5, list.getAdapter().getItemCount());
        // the count and the day's row across the window, not squeezed into the list's natural width
        InWindow.assertInWindow(list);
        for (int row = 0; row < 2; row++) {
            int[] at = new int[2];
            list.getChildAt(row).getLocationInWindow(at);
            // For each of the first two rows, the bottom in window coordinates must be at most 718
            // and the width above 639, half of 1278.
            assertTrue(at[1] + list.getChildAt(row).getHeight() <= 718 && list.getChildAt(row).getWidth() > 1278 / 2);
        }
        // in the APK, down from the last row with no page to follow opens the guess-like page
        VenueProtocolConfig.ISAPK = true;
        // The static flag is on only around the focus search and is put back in finally, so no
        // later test sees it on.
        try {
            list.focusSearch(list.getChildAt(list.getChildCount() - 1), View.FOCUS_DOWN);
        } finally {
            VenueProtocolConfig.ISAPK = false;
        }
        // The focus search itself starts the guess-like activity, which the page's shadow then
        // reports.
        assertEquals("com.zalriria.android.tvdetail_full.activity.GuessLikeActivity",
                Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
