package com.de.aligame.core.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import rca.rc.zalriria.host.Frames;

/** CorePayActivity.launch, as a game calls it: with no login and no paid order the payment ends unpaid and tells so by its result broadcast. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class CorePayActivityTest {

    private Intent payResult(Application app) {
        for (Intent sent : Shadows.shadowOf(app).getBroadcastIntents()) {
            if ("com.de.aligame.core.api.payresult".equals(sent.getAction())) {
                return sent;
            }
        }
        return null;
    }

    @Test
    public void launchEndsUnpaidAndBroadcastsItsResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CorePayActivity.launch(app, "game-key", "game-secret", "coins", 100, null, null, null);
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(CorePayActivity.class.getName(), started.getComponent().getClassName());

        CorePayActivity pay = Robolectric.buildActivity(CorePayActivity.class, started).setup().get();
        for (int i = 0; i < 100 && payResult(app) == null; i++) {
            Thread.sleep(30);
            Frames.idleFor(100);
        }
        Intent result = payResult(app);
        assertNotNull(result);
        assertNotEquals(1, result.getIntExtra("result", 1));
        assertEquals("coins", result.getBundleExtra("param").getString("title"));
    }
}
