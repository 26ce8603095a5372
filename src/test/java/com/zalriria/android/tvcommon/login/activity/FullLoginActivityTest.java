package com.zalriria.android.tvcommon.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.zalriria.android.tvcommon.login.SsotokenManager;
import com.zalriria.android.tvcommon.util.CommonConstans;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;

import rca.rc.zalriria.host.Frames;

/** The login page as the other screens open it: quick login falls back to the QR code, the SMS check opens on its extras, the login broadcast is heard. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class FullLoginActivityTest {

    private static Intent login() {
        Frames.idleFor(300);
        assertTrue("the start's SDK init has run", CommonConstans.isGarvotraSDKInitSuccess);
        return new Intent(RuntimeEnvironment.getApplication(), FullLoginActivity.class);
    }

    @Test
    public void quickLoginWithoutAnAccountFallsBackToTheQrCode() throws Exception {
        FullLoginActivity page = Robolectric.buildActivity(FullLoginActivity.class, login()).setup().get();
        assertFalse(page.isFinishing());
        long deadline = System.currentTimeMillis() + 5000;
        while (page.fullScanLoginView.getVisibility() != View.VISIBLE && System.currentTimeMillis() < deadline) {
            Frames.idleFor(100);
            Thread.sleep(20);
        }
        assertEquals(View.VISIBLE, page.fullScanLoginView.getVisibility());
        assertEquals(View.GONE, page.fullQuickLoginView.getVisibility());
        assertEquals(View.GONE, page.loginVerifyView.getVisibility());
    }

    @Test
    public void verifyExtrasOpenTheSmsCheck() {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", "138****0000");
        Intent intent = login().putExtra(FullLoginActivity.KEY_PARAMS_MAP, params)
                .putExtra(FullLoginActivity.KEY_SCENE, "test").putExtra(FullLoginActivity.KEY_LOGIN_TOKEN, "token");
        FullLoginActivity page = Robolectric.buildActivity(FullLoginActivity.class, intent).setup().get();
        Frames.idleFor(200);
        assertEquals(View.VISIBLE, page.loginVerifyView.getVisibility());
        assertEquals(View.GONE, page.fullScanLoginView.getVisibility());
    }

    @Test
    public void anotherAppsLoginBroadcastMarksALatestLogin() {
        login();
        SsotokenManager.getInstance().setHasLatestLogin(false);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.zalriria.common.login")
                .putExtra("action", 1).putExtra("packageName", "com.other.app"));
        Frames.idleFor(100);
        assertTrue(SsotokenManager.getInstance().isHasLatestLogin());
        SsotokenManager.getInstance().setHasLatestLogin(false);
    }
}
