package com.zalriria.android.tvngame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalriria.android.tvcommon.util.GarvoTraSDKInnerUri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import rca.rc.zalriria.R;

/** zalririaSDK://ngame opens the grid lottery, whose grid page loads the activity first. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class NGameActivityTest {

    @Test
    public void ngameRouteOpensTheGridLotteryInItsLoadingState() {
        // A bare host activity gives the link parser a context whose started intents can be read
        // back.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(GarvoTraSDKInnerUri.parse(from, "zalririaSDK://ngame?id=42"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(NGameActivity.class.getName(), intent.getComponent().getClassName());

        // Built from the recorded intent, so the link's extras reach the page.
        NGameActivity game = Robolectric.buildActivity(NGameActivity.class, intent).setup().get();

        assertNotNull(game.getSupportFragmentManager().findFragmentById(R.id.fl_content));
        TextView state = game.findViewById(R.id.tv_state);
        assertEquals(View.VISIBLE, state.getVisibility());
        assertTrue(state.getText().length() > 0);
        // NGameManager must already hold a request helper for this page right after setup.
        assertNotNull(NGameManager.getRequestHelper(game));
    }
}
