package com.zalriria.android.tvpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zalriria.android.tvcommon.login.activity.FullLoginActivity;
import com.zalriria.android.tvcommon.util.GarvoTraSDKInnerUri;
import com.zalriria.android.tvpoints.delegate.PointsDelegates;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import rca.rc.zalriria.host.Frames;

/** zalririaSDK://points opens the SDK points page: logged out, it opens the SDK login and closes when that comes back without a login. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class PointsActivityTest {

    @Test
    public void pointsLinkAsksTheSdkLoginAndClosesWithoutOne() {
        // A process where only the SDK link opened the points page: no delegates installed yet.
        PointsDelegates.setRequestDelegate(null);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(GarvoTraSDKInnerUri.parse(from, "zalririaSDK://points"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(PointsActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<PointsActivity> controller = Robolectric.buildActivity(PointsActivity.class, intent).setup();
        PointsActivity page = controller.get();
        Frames.idleFor(200);
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals(FullLoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(page.isFinishing());

        // The login page closes without a login: the points page comes back and closes.
        controller.pause().stop().restart().start().resume();
        assertTrue(page.isFinishing());
    }
}
