/*
 * Builds a bare activity under Robolectric on a TV-sized landscape screen and puts a new
 * MainScreen in it before any config has been delivered. It then clicks the rules view, and the
 * test passes as long as that click throws nothing.
 */
package com.zalriria.android.tvpromotion.view;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import rca.rc.zalriria.R;

/**
 * The zero-yuan-buy header of the promotion page, before its config has arrived.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class MainScreenTest {

    @Test
    public void rulesClickedBeforeTheConfigArrivesDoesNotCrash() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        MainScreen screen = new MainScreen(page);
        page.setContentView(screen);

        screen.findViewById(R.id.rulesview).performClick();
    }
}
