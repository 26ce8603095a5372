package com.zalriria.android.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zalriria.android.tvcommon.util.GarvoTraSDKInnerUri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import rca.rc.zalriria.R;
import rca.rc.zalriria.host.Frames;

/** zalririaSDK://membership opens the energy exchange page, which asks a logged-out user to log in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class MemberShipActivityTest {

    @Test
    public void membershipRouteOpensTheExchangePage() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        GarvoTraSDKInnerUri.parse(from, "zalririaSDK://membership?activityId=5");
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(MemberShipActivity.class.getName(), intent.getComponent().getClassName());

        MemberShipActivity page = Robolectric.buildActivity(MemberShipActivity.class, intent).setup().get();
        Frames.idleFor(300);

        assertFalse(page.isFinishing());
        assertNotNull(page.findViewById(R.id.gifts_rv));
        // logged out: the page asks to log in before energy can be exchanged
        assertEquals(View.VISIBLE, page.findViewById(R.id.login_tip).getVisibility());
    }
}
