package com.zalriria.android.tvdetail_full.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zalriria.android.tvcommon.util.CommonConstans;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import rca.rc.zalriria.R;
import rca.rc.zalriria.host.Frames;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class FullDetailActivityTest {

    @After
    public void reset() {
        CommonConstans.isGarvotraSDKInitSuccess = false;
    }

    /** The old detail page, opened as its callers open it, shows its error page when no detail answer comes. */
    @Test
    public void detailWithoutAnAnswerShowsTheErrorPage() {
        CommonConstans.isGarvotraSDKInitSuccess = true;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FullDetailActivity.startActivity(host, "520", "a pair of shoes", null);
        Intent started = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals("520", started.getStringExtra("itemId"));

        FullDetailActivity activity = Robolectric.buildActivity(FullDetailActivity.class, started).setup().get();
        Frames.idleFor(5000);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.errorview).getVisibility());
    }
}
