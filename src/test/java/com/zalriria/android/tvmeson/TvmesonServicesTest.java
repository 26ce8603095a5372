/*
 * Exercises several tvmeson services under a landscape TV-screen configuration: the device-id
 * table, the long-press login tip attached to an activity, version and device-rule matching in
 * TVDynamic and DynamicConfig, the home page's enter and exit tracking, and the debug kit's
 * activity. Several of these are process-wide singletons shared across tests. For that reason the
 * tracking test moves TVActivityManager's lifecycle callbacks onto the current application and
 * restores the SDK-init flag when it ends.
 */
package com.zalriria.android.tvmeson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.zalriria.android.tvmeson.am.TVActivityManager;
import com.zalriria.android.tvmeson.debug.DebugKit;
import com.zalriria.android.tvmeson.debug.DebugKitActivity;
import com.zalriria.android.tvmeson.device.TVDeviceUtil;
import com.zalriria.android.tvmeson.dynamic.DynamicConfig;
import com.zalriria.android.tvmeson.dynamic.TVDynamic;
import com.zalriria.android.tvmeson.util.TVLongPressLogin;
import com.zalriria.android.tvcommon.util.CommonConstans;
import com.zalriria.android.tvcommon.util.GarvoTraSDKCommonUri;
import com.zalriria.android.tvvideofun.home.TVHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.lang.reflect.Field;

import rca.rc.zalriria.host.Frames;

/** The tvmeson services as the program starts and calls them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class TvmesonServicesTest {

    @Test
    public void deviceIdIsMadeOnceAndKeptInTheDeviceTable() {
        // The first call creates the id. The second call must return the same string, not make a
        // new one.
        String utdid = TVDeviceUtil.get().getDevice(TVDeviceUtil.KEY_UTDID);
        assertFalse(TextUtils.isEmpty(utdid));
        assertEquals(utdid, TVDeviceUtil.get().getDevice(TVDeviceUtil.KEY_UTDID));
    }

    @Test
    public void longPressLoginTipShowsOnItsPageUntilRemoved() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        TVLongPressLogin.getInstance().showLoginPressTip(page, "http://127.0.0.1:1/login_tip.png");
        // Lets 500 ms of posted work run before the tip is looked for.
        Frames.idleFor(500);
        assertTrue(TVLongPressLogin.getInstance().isContainLoginPressTip(page));
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        // The tip belongs to the page it was shown on, so a second activity must not report it.
        assertFalse(TVLongPressLogin.getInstance().isContainLoginPressTip(other));

        TVLongPressLogin.getInstance().removeLoginPressTip(page);
        assertFalse(TVLongPressLogin.getInstance().isContainLoginPressTip(page));
    }

    @Test
    public void dynamicVersionsAndDeviceRulesCompare() {
        // Parts compare as numbers, so 10 beats 9 although "1.10" sorts lower as text. A missing
        // part counts as 0, so "1.2" equals "1.2.0".
        assertTrue(TVDynamic.compareVersion("1.10", "1.9") > 0);
        assertEquals(0, TVDynamic.compareVersion("1.2", "1.2.0"));
        // The case of "MT" is ignored and * spans "588". A leading ! negates, so "changhong"
        // matches "!hisense". An empty rule matches nothing.
        assertTrue(TVDynamic.isMatch("mt*9", "MT5889"));
        assertTrue(TVDynamic.isMatch("!hisense", "changhong"));
        assertFalse(TVDynamic.isMatch("", "x"));
    }

    /** A dynamic config for "every channel but the mt ones" leaves out an mt channel. */
    @Test
    public void negatedPrefixChannelRuleLeavesOutItsChannels() {
        DynamicConfig config = new DynamicConfig();
        // "!mt*" negates a prefix rule: MT5889 starts with mt and is left out, while hisense is
        // let in.
        config.setChannelSet("!mt*");
        assertFalse(config.isChannelMatch("MT5889"));
        assertTrue(config.isChannelMatch("hisense"));
    }

    /** TVAPM, which TvBuyInit starts, reports the video home's enter and exit to the app's tracking. */
    @Test
    public void apmReportsTheHomePagesEnterAndExit() throws Exception {
        // Saved so the finally block can give later tests the flag as it was.
        boolean sdkWasUp = CommonConstans.isGarvotraSDKInitSuccess;
        CommonConstans.isGarvotraSDKInitSuccess = true;
        // TVActivityManager is process-wide and took the lifecycle of the first test's Application: give this one the same callbacks.
        Field callbacks = TVActivityManager.class.getDeclaredField("mActivityLifecycleCallbackImpl");
        callbacks.setAccessible(true);
        // Unregistering before registering keeps a single copy of the callbacks if they are
        // already on this application.
        Application.ActivityLifecycleCallbacks lifecycle = (Application.ActivityLifecycleCallbacks) callbacks.get(TVActivityManager.get());
        RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(lifecycle);
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(lifecycle);
        try {
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            // parse must accept the SDK URI and start an activity. getNextStartedActivity hands
            // that intent to the home page built next.
            assertTrue(GarvoTraSDKCommonUri.parse(from, "zalririaSDK://main?scene=s1"));
            ActivityController<TVHomeActivity> home = Robolectric.buildActivity(TVHomeActivity.class, shadowOf(from).getNextStartedActivity()).setup();
            Frames.idleFor(300);
            assertTrue(tracked("PAGE_ENTER"));

            // Driving the home page to destroy is what should produce the exit event.
            home.pause().stop().destroy();
            Frames.idleFor(300);
            assertTrue(tracked("PAGE_EXIT"));
        } finally {
            CommonConstans.isGarvotraSDKInitSuccess = sdkWasUp;
        }
    }

    /**
     * Returns true when any message logged under the "UT" tag holds both "GARVOTRA_NORMAL" and the
     * given point name.
     */
    private static boolean tracked(String point) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UT")) {
            if (item.msg.contains("GARVOTRA_NORMAL") && item.msg.contains(point)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void debugKitOpensAndSaysWhenItsPluginIsMissing() {
        // With the debug property set and storage writing granted, isAllowed must answer true.
        ShadowSystemProperties.override("persist.garvotra.debugkit", "true");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(DebugKit.get().isAllowed());
        // The intent DebugKit.startDebugKitOnly sends once L,R,U,D found the kit's apk.
        Intent start = new Intent(app, DebugKitActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The intent only resolves if DebugKitActivity is declared for the package.
        assertNotNull(app.getPackageManager().resolveActivity(start, 0));

        DebugKitActivity kit = Robolectric.buildActivity(DebugKitActivity.class, start).setup().get();
        Frames.idleFor(100);
        // Opened without its plugin, the kit activity is expected to be finishing within 100 ms of
        // idling.
        assertTrue(kit.isFinishing());
    }
}
