package com.zalriria.android.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zalriria.android.marketgames.dfw.DfwActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The games bundle's launcher opens the Dafuweng board for gamename=dafuweng, and nothing else. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class WelcomeActivityTest {

    private static WelcomeActivity start(String gameName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class);
        intent.putExtra("gamename", gameName);
        return Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
    }

    @Test
    public void dafuwengOpensTheBoard() {
        Intent next = shadowOf(start("dafuweng")).getNextStartedActivity();
        assertEquals(DfwActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void otherGameOpensNothing() {
        assertNull(shadowOf(start("chess")).getNextStartedActivity());
    }
}
