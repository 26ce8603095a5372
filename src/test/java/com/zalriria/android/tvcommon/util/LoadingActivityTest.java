package com.zalriria.android.tvcommon.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.zalriria.android.tvcommon.useragree.UserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import rca.rc.zalriria.host.Frames;

/** A zalririaSDK:// link opens the splash, which waits for the start's SDK init and then opens what the link names. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class LoadingActivityTest {

    @Test
    public void linkWaitsOnTheSplashForTheInitThenOpensItsPage() throws Exception {
        // A Dream City task's jump carries its task ids, which the page gets with the link.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("zalririaSDK://agree"))
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("xyc_taskId", "t1,");
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(LoadingActivity.class.getName(), info.activityInfo.name);

        LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class, link).setup().get();
        Frames.idleFor(500);
        assertFalse(splash.isFinishing());
        // The splash stays up for at least two seconds of wall-clock time.
        long deadline = System.currentTimeMillis() + 8000;
        while (!splash.isFinishing() && System.currentTimeMillis() < deadline) {
            Frames.idleFor(100);
            Thread.sleep(20);
        }

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("t1,", next.getStringExtra("xyc_taskId"));
        assertTrue(splash.isFinishing());
    }
}
