package com.yunos.tvtaobao.newcart.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalriria.android.tvcommon.util.GarvoTraSDKInnerUri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.IOException;

import rca.rc.zalriria.R;
import rca.rc.zalriria.host.LocalGateway;

/** The cart promotion page, opened by its link, shows the gateway's texts; its button signs up. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class PromotionActivityTest {

    private LocalGateway gateway;

    @Before
    public void startGateway() throws IOException {
        gateway = new LocalGateway().answer("paycart.info.query",
                "{\"progress\":\"SIGNUP\",\"enrolled\":false,\"msg1\":\"Sign up to win\",\"msg2\":\"Today only\","
                        + "\"payShopCartDTO\":{\"config\":{\"bigTextColor\":\"#FF0000\"}}}");
    }

    @After
    public void stopGateway() {
        if (gateway != null) gateway.stop();
    }

    @Test
    public void cartPromotionLinkShowsThePromotionAndItsButtonSignsUp() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(GarvoTraSDKInnerUri.parse(app, "zalririaSDK://cartprom"));
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(PromotionActivity.class.getName(), started.getComponent().getClassName());

        PromotionActivity activity = Robolectric.buildActivity(PromotionActivity.class, started).setup().get();
        assertTrue(gateway.toString(), gateway.waitForAsked("paycart.info.query"));
        TextView title = activity.findViewById(R.id.title);
        assertEquals("Sign up to win", title.getText().toString());
        assertEquals(0xFFFF0000, title.getCurrentTextColor());
        assertEquals(View.GONE, activity.findViewById(R.id.subtitle1).getVisibility());

        activity.findViewById(R.id.button).performClick();
        assertTrue(gateway.toString(), gateway.waitForAsked("paycart.number.pull"));
    }
}
