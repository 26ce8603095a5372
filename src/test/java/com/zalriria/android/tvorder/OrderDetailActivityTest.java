package com.zalriria.android.tvorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.util.CommonConstans;
import com.zalriria.android.tvcommon.util.GarvoTraSDKInnerUri;
import com.zalriria.android.ui3.widget.UI3Toast;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import rca.rc.zalriria.host.Frames;
import rca.rc.zalriria.host.LocalGateway;

/** The order detail link asks for its order; a refused answer is told, then the page closes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class OrderDetailActivityTest {

    private LocalGateway gateway;

    @Before
    public void start() throws IOException {
        CommonConstans.isGarvotraSDKInitSuccess = true;
        SdkDelegateConfig.initInSdk();
        gateway = new LocalGateway().answer("order.queryDetail", "FAIL_SYS_SERVICE_UNAVAILABLE::Service busy");
    }

    @After
    public void stop() {
        if (gateway != null) gateway.stop();
        CommonConstans.isGarvotraSDKInitSuccess = false;
        SdkDelegateConfig.registerRequestDelegate(null);
    }

    @Test
    public void orderInfoLinkAsksForTheOrderAndARefusalIsToldThenClosesThePage() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(GarvoTraSDKInnerUri.parse(app, "zalririaSDK://tbOrderInfo?ORDER_ID_KEY=123"));
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), started.getComponent().getClassName());

        OrderDetailActivity page = Robolectric.buildActivity(OrderDetailActivity.class, started).setup().get();
        assertTrue(gateway.toString(), gateway.waitForAsked("order.queryDetail"));
        Dialog toast = ShadowDialog.getLatestDialog();
        assertTrue(toast instanceof UI3Toast);
        assertEquals("Service busy", ((UI3Toast) toast).getTextView().getText().toString());
        toast.dismiss();
        Frames.idleFor(100);
        assertTrue(page.isFinishing());
    }
}
