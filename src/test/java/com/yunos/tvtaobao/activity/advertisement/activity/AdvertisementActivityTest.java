/*
 * Covers the launch ad page and the loading page that follows it. Without an ad, the splash hides
 * its countdown number, stays open and finishes on back. The loading page opens PageGuideActivity
 * while no guide version is stored. Once the current APP_VERSION_NUMBER is stored under
 * "page_guide_version", it opens TVHomeActivity instead, and the same intent is used both times.
 */
package com.yunos.tvtaobao.activity.advertisement.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.yunos.tv.core.common.SharePreferences;
import com.yunos.tv.core.config.SystemConfig;
import com.yunos.tvtaobao.R;
import com.yunos.tvtaobao.activity.PageGuideActivity;
import com.yunos.tvtaobao.activity.loading.LoadingActivityEx;
import com.yunos.tvtaobao.homebundle.activity.TVHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import rca.rc.zalriria.host.Frames;

/** The launch ad page and the loading page after it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class AdvertisementActivityTest {

    @Test
    public void splashOpensAndWithoutAnAdBackLeavesIt() {
        AdvertisementActivity ad = Robolectric.buildActivity(AdvertisementActivity.class).setup().get();
        Frames.idleFor(500);
        // With no ad shown, the welcome_number view stays GONE after 500 ms of frames.
        assertEquals(View.GONE, ad.findViewById(R.id.welcome_number).getVisibility());
        assertFalse(ad.isFinishing());
        ad.onBackPressed();
        assertTrue(ad.isFinishing());
    }

    @Test
    public void loadingOpensTheGuideOncePerVersionThenTheHome() {
        // PROCESS set to false and a "page" extra; the extra must reach whichever page opens next.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoadingActivityEx.class)
                .putExtra(AdvertisementActivity.PROCESS, false).putExtra("page", "p1");
        LoadingActivityEx first = Robolectric.buildActivity(LoadingActivityEx.class, intent).setup().get();
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(PageGuideActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("p1", next.getStringExtra("page"));

        // Storing the current version number marks the guide as already seen for this version.
        SharePreferences.put("page_guide_version", SystemConfig.APP_VERSION_NUMBER.intValue());
        // The same intent as before, so only the stored version differs between the two launches.
        LoadingActivityEx later = Robolectric.buildActivity(LoadingActivityEx.class, intent).setup().get();
        assertEquals(TVHomeActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }
}
