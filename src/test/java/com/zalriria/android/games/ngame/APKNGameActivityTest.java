package com.zalriria.android.games.ngame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalriria.android.venueprotocol.VenueProtocolConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;

import rca.rc.zalriria.R;
import rca.rc.zalriria.host.LocalGateway;

/** The APK host of the grid lottery sends the grid's calls through the app's BusinessRequest: the activity, then its grid. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class APKNGameActivityTest {

    private LocalGateway gateway;
    private final boolean wasApk = VenueProtocolConfig.ISAPK;

    @After
    public void stop() {
        if (gateway != null) gateway.stop();
        VenueProtocolConfig.ISAPK = wasApk;
    }

    @Test
    public void apkGridLoadsTheActivityThenItsGrid() throws IOException {
        gateway = new LocalGateway()
                .answer("hermes.ngg.load", "{\"id\":\"42\",\"lotteryId\":\"7\"}")
                .answer("hermes.ngg.slot.load", "{\"drawTips\":\"Three draws left\",\"buttonDraw\":{\"text\":\"Draw\",\"requestParams\":\"{}\"}}");
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), APKNGameActivity.class.getName())
                .putExtra("id", "42");
        APKNGameActivity game = Robolectric.buildActivity(APKNGameActivity.class, intent).setup().get();

        assertTrue(gateway.toString(), gateway.waitForAsked("hermes.ngg.slot.load"));
        assertEquals(((TextView) game.findViewById(R.id.tv_state)).getText().toString(), View.GONE, game.findViewById(R.id.tv_state).getVisibility());
        assertEquals("Three draws left", ((TextView) game.findViewById(R.id.tv_tips)).getText().toString());
    }
}
