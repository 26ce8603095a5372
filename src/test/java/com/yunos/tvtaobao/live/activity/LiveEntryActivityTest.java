/*
 * Tests that MainActivity routes by its "module" extra to a page class, forwards configId as
 * "scene" and channel unchanged, and then finishes. One test destroys the entry first and then
 * sends the global-update broadcast, checking that nothing further is started. Another installs a
 * "live" fallback in the global config and expects the fallback's target URI, as intent data, in
 * place of the live page. That test writes a private singleton field by reflection and nulls it in
 * a finally block.
 */
package com.yunos.tvtaobao.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.yunos.tvtaobao.biz.request.info.GlobalConfigInfo;
import com.yunos.tvtaobao.payment.request.GlobalConfig;
import com.zalriria.tvshortvideo.activity.LiveSdkActivity;
import com.zalriria.tvshortvideo.activity.ShortVideoSdkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

/** The live module's entry hands its scene and channel on to the live or the short-video page and closes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class LiveEntryActivityTest {

    @Test
    public void entryOpensTheLivePageForTheScene() {
        // Both module values go through the same helper; only the expected page class differs.
        assertOpens("taobaolive", LiveSdkActivity.class);
        assertOpens("taobaotv", ShortVideoSdkActivity.class);
    }

    @Test
    public void configArrivingAfterTheEntryClosedOpensNoSecondPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("module", "taobaolive").putExtra("configId", "s1");
        ActivityController<MainActivity> entry = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Reading the next started intent consumes it, so the later shadow query sees only
        // activities started after this point.
        assertEquals(LiveSdkActivity.class.getName(), Shadows.shadowOf(entry.get()).getNextStartedActivity().getComponent().getClassName());
        // Destroying before the broadcast models a config update that arrives after the entry has
        // closed.
        entry.pause().stop().destroy();
        // sendBroadcastSync delivers on this thread to any receiver still registered, so the check
        // below does not race the delivery.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcastSync(new Intent("zalriria_global_update"));
        // A receiver left registered past destroy would start a second page here and make this
        // non-null.
        assertNull(Shadows.shadowOf(entry.get()).getNextStartedActivity());
    }

    @Test
    public void liveFallbackOfTheConfigOpensItsPageInstead() {
        GlobalConfig.FallBackItem fallback = new GlobalConfig.FallBackItem();
        fallback.type = "live";
        fallback.targetUri = "zalriria://home?module=goodsList";
        GlobalConfig config = new GlobalConfig();
        config.videoFallback = Collections.singletonList(fallback);
        // The GlobalConfigInfo singleton has no setter used here, so its private mGlobalConfig
        // field is replaced directly.
        ReflectionHelpers.setField(GlobalConfigInfo.getInstance(), "mGlobalConfig", config);
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                    .putExtra("module", "taobaolive").putExtra("configId", "s1");
            MainActivity entry = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
            Intent started = Shadows.shadowOf(entry).getNextStartedActivity();
            // Compares against null when nothing was started, so the test fails on the assertion
            // rather than with a NullPointerException.
            assertEquals(fallback.targetUri, started == null ? null : started.getDataString());
            assertTrue(entry.isFinishing());
        } finally {
            // Cleared in finally so a failed assertion still leaves no fallback for tests that run
            // later in the same process.
            ReflectionHelpers.setField(GlobalConfigInfo.getInstance(), "mGlobalConfig", null);
        }
    }

    /**
     * Builds an entry with configId "s1" and channel "L9", then checks the target class, both
     * forwarded extras and that the entry is finishing.
     */
    private static void assertOpens(String module, Class<?> page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("module", module).putExtra("configId", "s1").putExtra("channel", "L9");
        MainActivity entry = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Intent started = Shadows.shadowOf(entry).getNextStartedActivity();
        assertEquals(page.getName(), started.getComponent().getClassName());
        assertEquals("s1", started.getStringExtra("scene"));
        assertEquals("L9", started.getStringExtra("channel"));
        assertTrue(entry.isFinishing());
    }
}
