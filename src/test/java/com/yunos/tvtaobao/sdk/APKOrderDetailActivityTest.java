/*
 * Follows one path from the SDK into the app. The transition delegate, given TO_ORDER_DETAIL and
 * an order id, must start OrderDetailActivity. That page must then ask a local gateway for
 * order.queryDetail and show the refusal message in a UI3Toast. The gateway answers with a code
 * and a message separated by '::', and only the part after the separator must reach the screen.
 * The SDK flag is raised inside the test and lowered, together with stopping the gateway, in stop.
 */
package com.yunos.tvtaobao.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.util.CommonConstans;
import com.zalriria.android.ui3.widget.UI3Toast;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import rca.rc.zalriria.host.LocalGateway;

/** The SDK's order-detail transition opens the APK's order detail, which asks for its order and tells a refusal. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class APKOrderDetailActivityTest {

    private LocalGateway gateway;

    @After
    public void stop() {
        // Skipped when the test failed before the gateway was made.
        if (gateway != null) gateway.stop();
        // Lowered after every test so that the static flag starts false for whatever runs next.
        CommonConstans.isGarvotraSDKInitSuccess = false;
    }

    @Test
    public void orderDetailTransitionAsksForTheOrder() throws Exception {
        CommonConstans.isGarvotraSDKInitSuccess = true;
        gateway = new LocalGateway().answer("order.queryDetail", "FAIL_SYS_SERVICE_UNAVAILABLE::Service busy");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, Serializable> params = new HashMap<>();
        params.put("TO_KEY", "TO_ORDER_DETAIL");
        params.put("ORDER_ID_KEY", "123");
        SdkDelegateConfig.getTransitionDelegate().performTransition(from, params);

        // performTransition only records the intent on the activity's shadow. The test builds the
        // started page itself from that intent so that its extras reach OrderDetailActivity.
        Intent started = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(OrderDetailActivity.class, started).setup();
        // The gateway's description is the failure message, so a failed wait reports what the
        // gateway recorded.
        assertTrue(gateway.toString(), gateway.waitForAsked("order.queryDetail"));
        Dialog toast = ShadowDialog.getLatestDialog();
        assertEquals("Service busy", ((UI3Toast) toast).getTextView().getText().toString());
    }
}
