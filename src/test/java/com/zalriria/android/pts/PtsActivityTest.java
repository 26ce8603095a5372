package com.zalriria.android.pts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import rca.rc.zalriria.R;
import rca.rc.zalriria.host.Frames;

/** The points page asks a logged-out user to log in first, and closes when the login is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class PtsActivityTest {

    @Test
    public void loggedOutPointsPageOpensTheAccountLoginAndClosesWhenItFails() {
        PtsActivity page = Robolectric.buildActivity(PtsActivity.class).setup().get();
        Frames.idleFor(200);

        assertTrue(page.findViewById(R.id.pts_tab1) != null);
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals("com.yunos.account.AccountLoginIndex", login.getComponent().getClassName());
        assertFalse(page.isFinishing());

        page.onLogin(false);

        assertTrue(page.isFinishing());
    }
}
