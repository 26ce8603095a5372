/*
 * Opens the settings page by its router path with a LocalGateway that answers the init info
 * request. It checks that the personalized recommendation setting is requested, that the list
 * fills, and that the focused row is drawn differently. It also checks that a switch flipped after
 * a failed answer is saved when the page pauses. The SDK flag and the gateway are set before and
 * cleared after each test.
 */
package com.zalriria.android.tvmine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.ocean_letter.OceanRouter;
import com.zalriria.android.tvcommon.util.CommonConstans;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.IOException;

import rca.rc.zalriria.host.Frames;
import rca.rc.zalriria.host.InWindow;
import rca.rc.zalriria.host.LocalGateway;

/** The settings route opens the settings page, which builds its list from the gateway's answers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class SettingsPageTest {

    private LocalGateway gateway;

    @Before
    public void start() throws IOException {
        CommonConstans.isGarvotraSDKInitSuccess = true;
        // Answers the init info request with a maxAgeMillisecond of 60000.
        gateway = new LocalGateway().answer("zxwj.init.info", "{\"maxAgeMillisecond\":60000}");
    }

    @After
    public void stop() {
        // The null check covers a start() that threw before the gateway was assigned.
        if (gateway != null) gateway.stop();
        CommonConstans.isGarvotraSDKInitSuccess = false;
    }

    /**
     * Navigates from the application context and takes the next started activity from the
     * application's shadow, so each call consumes the intent it caused.
     */
    private static Intent route(String path) {
        Application app = RuntimeEnvironment.getApplication();
        OceanRouter.get().build(path).navigation(app);
        return Shadows.shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void settingsRouteShowsTheSettingsList() throws InterruptedException {
        Intent started = route("/tvmine/settings");
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
        SettingsActivity page = Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
        assertTrue(gateway.toString(), gateway.waitForAsked("getPersonalizedRecommendation"));
        RecyclerView list = page.findViewById(com.yunos.voice.R.id.recycler_view);
        // Waits up to 100 rounds of 100 ms idle frames plus a 20 ms sleep for the list's adapter
        // to be set.
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Frames.idleFor(100);
            Thread.sleep(20);
        }
        assertTrue(list.getAdapter().getItemCount() > 0);
        // the rows in the window; the one with the focus is marked: drawn otherwise than without it
        Frames.next();
        View row = list.getChildAt(0);
        // requestFocus must succeed, so the first row has to be focusable.
        assertTrue(row.requestFocus());
        Frames.next();
        InWindow.assertInWindow(list);
        assertTrue(InWindow.shows(row));
        // getCurrent taken while the row is focused must differ from getCurrent after the state is
        // cleared to empty, so focus selects a drawable of its own.
        Drawable mark = row.getBackground();
        Drawable focused = mark.getCurrent();
        mark.setState(new int[0]);
        assertNotSame(focused, mark.getCurrent());
    }

    @Test
    public void theSwitchFlippedWithoutItsAnswerIsSavedOnLeaving() throws InterruptedException {
        // The recommendation request gets an error answer, so the gateway never confirms the
        // switch's state.
        gateway.answer("getPersonalizedRecommendation", "FAIL_SYS_SERVICE_ERROR::busy");
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class, route("/tvmine/settings")).setup();
        assertTrue(gateway.toString(), gateway.waitForAsked("getPersonalizedRecommendation"));
        RecyclerView list = controller.get().findViewById(com.yunos.voice.R.id.recycler_view);
        // Waits up to 100 rounds for at least one row to be laid out.
        for (int i = 0; i < 100 && list.getChildCount() == 0; i++) {
            Frames.idleFor(100);
            Thread.sleep(20);
        }
        View switchRow = list.getChildAt(0);
        // A DPAD_RIGHT down and up on the first row flip its switch.
        switchRow.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        switchRow.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
        // Pausing counts as leaving the page, and the save request must reach the gateway after
        // it.
        controller.pause();
        assertTrue(gateway.toString(), gateway.waitForAsked("savePersonalizedRecommendation"));
    }
}
