package com.zalriria.android.tvdetail_full.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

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
public class GuessLikeActivityTest {

    @After
    public void reset() {
        CommonConstans.isGarvotraSDKInitSuccess = false;
    }

    @Test
    public void aGoneItemOpensThePageWhichStaysEmptyWithoutAGuess() {
        CommonConstans.isGarvotraSDKInitSuccess = true;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // What the old detail page does when the item's detail cannot be resolved.
        GuessLikeActivity.startActivity(host, "宝贝不见了", "宝贝可能过期了，换个看看吧");
        Intent started = Shadows.shadowOf(host).getNextStartedActivity();
        GuessLikeActivity activity = Robolectric.buildActivity(GuessLikeActivity.class, started).setup().get();
        Frames.idleFor(3000);

        // The head shows only above guessed goods; no guess service answers here.
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerview_guesslike);
        assertEquals(0, list.getAdapter().getItemCount());
        assertFalse(activity.isFinishing());
    }
}
