/*
 * Opens MyRewardActivity with an activityId extra while no user is logged in. The first test
 * checks that the page starts the account login activity and stays open until onLogin(false)
 * reports a failed login. The second test posts an account status change on OceanEventBus and
 * expects the page to finish.
 */
package com.zalriria.android.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.tvmeson.login.LoginResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import rca.rc.zalriria.host.Frames;

/** The membership rewards page, opened as MemberShipActivity opens it (extra activityId), needs a login. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class MyRewardActivityTest {

    @Test
    public void loggedOutRewardsPageAsksForTheAccountLoginAndClosesWhenItFails() {
        // The intent names the class directly, carrying only the activityId extra that
        // MemberShipActivity passes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyRewardActivity.class).putExtra("activityId", "5");
        MyRewardActivity page = Robolectric.buildActivity(MyRewardActivity.class, intent).setup().get();
        Frames.idleFor(300);

        // The login screen is the next activity the shadow recorded starting.
        Intent login = org.robolectric.Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals("com.yunos.account.AccountLoginIndex", login.getComponent().getClassName());
        assertFalse(page.isFinishing());

        // Reports a failed login back to the page, which then finishes.
        page.onLogin(false);

        assertTrue(page.isFinishing());
    }

    @Test
    public void anAccountChangeOtherThanALoginClosesTheRewardsPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyRewardActivity.class).putExtra("activityId", "5");
        MyRewardActivity page = Robolectric.buildActivity(MyRewardActivity.class, intent).setup().get();
        Frames.idleFor(300);

        // As the account module tells a logout of the zxwj account.
        OceanEventBus.get().post(new OceanEvent("onAccountStatusChange", new LoginResult(200, 200, null)));

        // Nothing idles between the post and this check, so the page must finish while the event
        // is being delivered.
        assertTrue(page.isFinishing());
    }
}
