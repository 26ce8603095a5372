/*
 * Drives LogoutActivity on a landscape TV-sized screen. The page must open with its title and stay
 * open until a button is pressed, and cancel and confirm must each finish it. A separate test
 * reads SdkDelegateConfig and expects the APK's own delegate implementations to be registered
 * there. Each page test goes through start, which builds the activity through setup and then calls
 * Frames.next before any view is looked up.
 */
package com.yunos.tvtaobao.payment.logout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import rca.rc.zalriria.host.Frames;

import android.content.Intent;
import android.widget.TextView;

import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.delegate.TkDelegate;
import com.yunos.tv.core.util.APKUtDelegate;
import com.yunos.tvtaobao.tvbuildorder.apkdelegateimp.APKTKDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import rca.rc.zalriria.R;

/** The logout page that My Taobao's account tile and the shop pages open. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class LogoutActivityTest {

    private static LogoutActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LogoutActivity.class);
        LogoutActivity page = Robolectric.buildActivity(LogoutActivity.class, intent).setup().get();
        // Called once after setup, so every test reads the page after this step rather than
        // straight out of setup.
        Frames.next();
        return page;
    }

    @Test
    public void pageAsksFirstAndCancelOnlyCloses() {
        LogoutActivity page = start();
        assertEquals(page.getString(R.string.logout_title),
                ((TextView) page.findViewById(R.id.logout_title)).getText().toString());
        // Opening the page alone must not close it; only a button press may.
        assertFalse(page.isFinishing());

        page.findViewById(R.id.logout_cancel).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void confirmClosesThePage() {
        LogoutActivity page = start();
        page.findViewById(R.id.logout_confirm).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void startRegistersTheAppsTaokeAndTrackingDelegates() {
        // MyApplication calls HalfDelegate.init, so the SDK pages' safe-id and tracking calls
        // reach TKUtils and Utils.
        TkDelegate tk = SdkDelegateConfig.getTkDelegate();
        // No page is started here, so this reads global registrations made while the test
        // application was being created.
        assertTrue(tk instanceof APKTKDelegate);
        assertTrue(SdkDelegateConfig.getUtDelegate() instanceof APKUtDelegate);
    }
}
