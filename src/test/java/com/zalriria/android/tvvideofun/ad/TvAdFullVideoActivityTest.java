package com.zalriria.android.tvvideofun.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.zalriria.android.ocean_letter.OceanRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class TvAdFullVideoActivityTest {

    /** Without a guide video from the server the page says so and closes. */
    @Test
    public void adFullVideoRouteOpensThePageWhichClosesWhenTheGuideVideoCantBeHad() {
        Application app = RuntimeEnvironment.getApplication();
        OceanRouter.get().build("/tvvideoFun/adFullVideo").withString("configId", "guide1").navigation(app);
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(TvAdFullVideoActivity.class.getName(), started.getComponent().getClassName());

        TvAdFullVideoActivity activity = Robolectric.buildActivity(TvAdFullVideoActivity.class, started).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.findViewById(rca.rc.zalriria.R.id.tvvideofun_video) != null);
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(activity.isFinishing());
    }
}
