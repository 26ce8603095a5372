/*
 * Checks that the SDK's transition delegate is the APK's own. A pay-result transition, given as a
 * parameter map keyed by TO_KEY, must start APKPayResultActivity with the success flag passed on
 * as the string extra pay_result. That intent then builds the page, and for success=false its
 * price view must show the failure text.
 */
package com.yunos.tvtaobao.delegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import rca.rc.zalriria.host.Frames;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.yunos.tvtaobao.tvbuildorder.activity.APKPayResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import rca.rc.zalriria.R;

/** The SDK pages' transitions, which the program's start hands to the APK's delegate. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class APKTransitionDelegateTest {

    @Test
    public void payResultTransitionOpensTheApkPayResultPage() {
        assertTrue(SdkDelegateConfig.getTransitionDelegate() instanceof APKTransitionDelegate);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, Serializable> params = new HashMap<>();
        params.put("TO_KEY", "TO_PAY_RESULT");
        // A Boolean false, which must reach the page as the string "false".
        params.put("success", false);
        SdkDelegateConfig.getTransitionDelegate().performTransition(from, params);

        Intent started = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(APKPayResultActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("false", started.getStringExtra("pay_result"));
        APKPayResultActivity page = Robolectric.buildActivity(APKPayResultActivity.class, started).setup().get();
        // One frame lets the page fill its views after setup, before the text is read.
        Frames.next();
        assertEquals("网络好像有点不通畅", ((TextView) page.findViewById(R.id.tv_pay_price)).getText().toString());
    }
}
