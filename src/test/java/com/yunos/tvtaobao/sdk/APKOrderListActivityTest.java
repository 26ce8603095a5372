/*
 * Opens OrderListActivity with wh_focus set to waitPay and no user logged in, and expects both the
 * login button and the login hint to be visible. The SDK flag is raised before each test and
 * lowered after it, so tests that expect it false do not see this class's value.
 */
package com.yunos.tvtaobao.sdk;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.zalriria.android.tvcommon.util.CommonConstans;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import rca.rc.zalriria.R;

/** The APK's order list (the old orderList module) runs on the APK's own account: logged out, it asks to log in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class APKOrderListActivityTest {

    @Before
    public void sdkReady() {
        // Set before the activity is built, since setup runs the page's creation code immediately.
        CommonConstans.isGarvotraSDKInitSuccess = true;
    }

    @After
    public void reset() {
        CommonConstans.isGarvotraSDKInitSuccess = false;
    }

    @Test
    public void loggedOutUserIsAskedToLogIn() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class).putExtra("wh_focus", "waitPay");
        OrderListActivity page = Robolectric.buildActivity(OrderListActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.btnLogin).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.loginHint).getVisibility());
    }
}
