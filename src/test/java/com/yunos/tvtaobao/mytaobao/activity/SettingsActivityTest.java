/*
 * Tests SettingsActivity when the recommendation switch gets no usable answer. The first test
 * builds the page without any gateway. After a second of idle it expects the page still open with
 * two rows. The second test answers the switch query with a failure code and flips the switch with
 * a right-key press on the first row. It then expects a save request once the activity pauses. The
 * gateway is stopped in finally.
 */
package com.yunos.tvtaobao.mytaobao.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.IOException;

import rca.rc.zalriria.R;
import rca.rc.zalriria.host.LocalGateway;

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
        // The two rows are the switch and the cancel-account row.
        assertEquals(2, rows.getAdapter().getItemCount());
    }

    @Test
    public void theSwitchFlippedWithoutItsAnswerIsSavedOnLeaving() throws IOException {
        // The error answer makes the switch query fail, so the page never learns the stored state.
        LocalGateway gateway = new LocalGateway().answer("getPersonalizedRecommendation", "FAIL_SYS_SERVICE_ERROR::busy");
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class);
            ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
            // Waiting for the query first makes the flip happen after the failed answer rather
            // than racing it.
            assertTrue(gateway.toString(), gateway.waitForAsked("getPersonalizedRecommendation"));
            RecyclerView rows = controller.get().findViewById(R.id.recycler_view);
            View switchRow = rows.getChildAt(0);
            // Both the down and the up event are sent, so the row sees a complete key press
            // whichever of the two it acts on.
            switchRow.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
            switchRow.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
            // Only pause is driven; it is the first lifecycle step of leaving, and the save is
            // expected to start by then.
            controller.pause();
            assertTrue(gateway.toString(), gateway.waitForAsked("savePersonalizedRecommendation"));
        } finally {
            gateway.stop();
        }
    }
}
