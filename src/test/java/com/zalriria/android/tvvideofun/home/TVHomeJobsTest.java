package com.zalriria.android.tvvideofun.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.zalriria.android.ocean_letter.OceanRouter;
import com.zalriria.android.tvcommon.util.CommonConstans;
import com.zalriria.android.tvcommon.util.GarvoTraSDKCommonUri;
import com.zalriria.android.tvvideofun.home.transparent.TVAutoJumpActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import rca.rc.zalriria.host.Frames;

/** The SDK shopping home and the auto-jump into it, opened the way the program opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class TVHomeJobsTest {

    private boolean sdkWasUp;

    @Before
    public void sdkStarted() {
        sdkWasUp = CommonConstans.isGarvotraSDKInitSuccess;
        CommonConstans.isGarvotraSDKInitSuccess = true;
        AlibcTradeSDK.initState.state = 2; // the trade SDK is up
    }

    @After
    public void sdkAsBefore() {
        CommonConstans.isGarvotraSDKInitSuccess = sdkWasUp;
    }

    /** zalririaSDK://main opens the shopping home: its market view and nav, waiting for the home page. */
    @Test
    public void mainLinkOpensTheHomeWithItsMarketView() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(GarvoTraSDKCommonUri.parse(from, "zalririaSDK://main?scene=s1"));
        Intent started = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(TVHomeActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("isSdkHome", false));

        TVHomeActivity home = Robolectric.buildActivity(TVHomeActivity.class, started).setup().get();
        Frames.idleFor(500);
        // The home fragment holds the market view with its nav, waiting for the server's home page.
        assertTrue(holds(home.getWindow().getDecorView(), TVMarketView.class));
        assertTrue(holds(home.getWindow().getDecorView(), com.zalriria.android.tvvideokit.nav.TVNavView.class));
        assertFalse(home.isFinishing());
    }

    /** Without the SDK up the home closes at once. */
    @Test
    public void homeClosesWhenTheSdkIsNotUp() {
        CommonConstans.isGarvotraSDKInitSuccess = false;
        TVHomeActivity home = Robolectric.buildActivity(TVHomeActivity.class).setup().get();
        assertTrue(home.isFinishing());
    }

    /** /tvvideoFun/autoJump opens the transparent jump, which hands its extras to the home and closes. */
    @Test
    public void autoJumpRouteForwardsItsExtrasToTheHome() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        OceanRouter.get().build("/tvvideoFun/autoJump?navId=n7").navigation(from);
        Intent jump = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(TVAutoJumpActivity.class.getName(), jump.getComponent().getClassName());

        TVAutoJumpActivity activity = Robolectric.buildActivity(TVAutoJumpActivity.class, jump).create().get();
        Intent home = Shadows.shadowOf(activity).getNextStartedActivity();
        assertTrue(activity.isFinishing());
        assertEquals(TVHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("n7", home.getStringExtra("navId"));
    }

    private static boolean holds(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), type)) {
                    return true;
                }
            }
        }
        return false;
    }
}
