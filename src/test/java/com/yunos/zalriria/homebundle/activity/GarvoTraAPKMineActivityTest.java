/*
 * Checks that the mine page, opened with the SDK flagged as initialised, shows the logged-out tip
 * in the user nick view. The static flag is set before each test and cleared after it, so its
 * value does not carry into other tests in the same process. The views helper is initialised on
 * the application before the page is built.
 */
package com.yunos.zalriria.homebundle.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.zalriria.android.tvcommon.util.CommonConstans;
import com.zalriria.android.tvviews.tools.ViewsInit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import rca.rc.zalriria.R;
import rca.rc.zalriria.host.Frames;

/** The old home's account entry opens the APK's My Taobao page, which shows the logged-out user. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class GarvoTraAPKMineActivityTest {

    @Before
    public void sdkReady() {
        CommonConstans.isGarvotraSDKInitSuccess = true;
        // Initialised on the application context before any page is built, so the page's views
        // find it ready.
        ViewsInit.get().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void reset() {
        CommonConstans.isGarvotraSDKInitSuccess = false;
    }

    @Test
    public void minePageShowsTheLoggedOutUser() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GarvoTraAPKMineActivity.class);
        // setup() takes the activity through create, start and resume before its views are read.
        GarvoTraAPKMineActivity page = Robolectric.buildActivity(GarvoTraAPKMineActivity.class, intent).setup().get();
        // Idles 300 ms before the nick view is read, so work posted during setup has time to fill
        // it.
        Frames.idleFor(300);
        TextView nick = (TextView) page.findViewById(R.id.tv_user_nick);
        assertEquals(page.getString(R.string.tvmine_unlogin_tips), nick.getText().toString());
    }
}
