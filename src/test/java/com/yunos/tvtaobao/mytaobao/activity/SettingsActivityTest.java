package com.yunos.tvtaobao.mytaobao.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import rca.rc.zalriria.R;

/** The My Taobao settings page asks for the recommendation switch; unanswered, it still shows its rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class SettingsActivityTest {

    @Test
    public void withoutTheSwitchAnswerShowsTheSwitchAndCancelAccountRows() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        rca.rc.zalriria.host.Frames.idleFor(1000);
        assertFalse(settings.isFinishing());
        RecyclerView rows = settings.findViewById(R.id.recycler_view);
        assertEquals(2, rows.getAdapter().getItemCount());
    }
}
