/*
 * Sends the same DPAD down event to a TVMarketFrameLayout three times under Robolectric's
 * controlled clock and counts the calls to the listener's dispatch hook. The first two presses
 * happen at the same instant, so the second is swallowed but is still reported as handled. A third
 * press 60 ms later gets through.
 */
package com.zalriria.android.tvvideokit.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.KeyEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TVMarketFrameLayoutTest {

    /** Up/down presses closer than 50 ms are swallowed before the listener sees them. */
    @Test
    public void fastUpDownPressesAreThrottled() {
        TVMarketFrameLayout layout = new TVMarketFrameLayout(RuntimeEnvironment.getApplication());
        final int[] seen = {0};
        layout.setOnFocusSearchListener(new TVMarketFrameLayout.OnFocusSearchListener() {
            public boolean onPreDispatchIntercept(KeyEvent event) { return false; }
            public boolean onDispatchIntercept(KeyEvent event) { seen[0]++; return true; }
            public boolean onFocusIntercept(View focused, int direction) { return false; }
        });
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
        // Advances the clock by a second first, leaving a wide gap before the first press.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));

        assertTrue(layout.dispatchKeyEvent(down));
        // Same instant as the first press: it still returns true, but the listener is not called.
        assertTrue(layout.dispatchKeyEvent(down));
        assertEquals(1, seen[0]);

        // 60 ms is beyond the 50 ms window, so this press reaches the listener.
        ShadowSystemClock.advanceBy(Duration.ofMillis(60));
        layout.dispatchKeyEvent(down);
        assertEquals(2, seen[0]);
    }
}
