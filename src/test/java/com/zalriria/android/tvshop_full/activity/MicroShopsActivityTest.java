package com.zalriria.android.tvshop_full.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.zalriria.android.tvcommon.util.CommonConstans;
import com.zalriria.android.tvcommon.util.GarvoTraSDKInnerUri;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;

import rca.rc.zalriria.host.LocalGateway;

/** zalririaSDK://microshop opens the micro shops page, which asks the gateway for that shop's activity page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class MicroShopsActivityTest {

    private LocalGateway gateway;

    @After
    public void stop() {
        if (gateway != null) gateway.stop();
        CommonConstans.isGarvotraSDKInitSuccess = false;
    }

    @Test
    public void microshopLinkOpensThePageWhichAsksForTheShopsPage() throws IOException {
        CommonConstans.isGarvotraSDKInitSuccess = true;
        gateway = new LocalGateway();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(GarvoTraSDKInnerUri.parse(app, "zalririaSDK://microshop?shopId=55&sellerId=100"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MicroShopsActivity.class.getName(), started.getComponent().getClassName());

        Robolectric.buildActivity(MicroShopsActivity.class, started).setup();

        assertTrue(gateway.toString(), gateway.waitForAsked("mtop.taobao.garvotra.shop.activity.homepage"));
    }
}
