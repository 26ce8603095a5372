package com.yunos.tvtaobao.elem.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.yunos.account.AccountLoginIndex;

import rca.rc.zalriria.R;

/** The takeout home opens with its shop list; a user who is logged out is sent to the account login first. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class TakeoutHomeActivityTest {

    @Test
    public void loggedOutOpensTheHomeAndAsksForLogin() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TakeoutHomeActivity.class);
        TakeoutHomeActivity home = Robolectric.buildActivity(TakeoutHomeActivity.class, intent).setup().get();
        assertNotNull(home.findViewById(R.id.recyclerview_shops));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(AccountLoginIndex.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void topBarSearchOpensTheTakeoutSearchPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TakeoutHomeActivity.class);
        TakeoutHomeActivity home = Robolectric.buildActivity(TakeoutHomeActivity.class, intent).setup().get();
        for (int button : new int[] {R.id.btn_orders, R.id.btn_my, R.id.btn_location}) {
            assertTrue(home.findViewById(button).hasOnClickListeners());
        }
        shadowOf(home).clearNextStartedActivities();
        assertTrue(home.findViewById(R.id.btn_search).performClick());
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals("common", next.getData().getQueryParameter("module"));
    }
}
