package com.zalriria.android.tvtrade_half;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.zalriria.android.ocean_letter.OceanMapper;
import com.zalriria.android.tvcommon.content.ContentConfig;
import com.zalriria.android.tvcommon.content.ContentWrapper;
import com.zalriria.android.tvcommon.content.ContentWrapperManager;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvtrade_half.mapper.TradeHalfContentMapper;
import com.zalriria.android.tvtrade_half.vertical.VReDirectFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;

import rca.rc.zalriria.host.Frames;
import rca.rc.zalriria.host.LocalGateway;

/** The half-screen buy, as the half detail starts it, builds the order; a refused build shows the pay-on-phone panel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class TradeHalfCheckoutTest {

    private LocalGateway gateway;

    @Before
    public void start() throws IOException {
        SdkDelegateConfig.initInSdk();
        gateway = new LocalGateway().answer("mtop.trade.buildOrder", "FAIL_BIZ_ITEM_SOLD_OUT::Sold out");
    }

    @After
    public void stop() {
        if (gateway != null) gateway.stop();
        SdkDelegateConfig.registerRequestDelegate(null);
    }

    @Test
    public void halfBuyBuildsTheOrderAndARefusalShowsTheRedirectPanel() {
        Activity video = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(video);
        video.setContentView(container);
        ContentWrapper panels = ContentWrapperManager.getInstance().getContentWrapper(video);
        ContentConfig config = new ContentConfig();
        config.setEnableAnimation(false);
        config.setHorizontalLayout(false);
        config.setVerticalGravityRight(true);
        panels.setContentConfig(config);
        panels.attachToView(container);

        TradeHalfContentMapper mapper = (TradeHalfContentMapper) OceanMapper.get().getMapper(TradeHalfContentMapper.class);
        mapper.queryOutPreferentialId(video, null, "11", "appkey", 1, "s1");
        assertTrue(gateway.toString(), gateway.waitForAsked("itemservice.getdetail"));
        assertTrue(gateway.toString(), gateway.waitForAsked("mtop.trade.buildOrder"));
        for (int i = 0; i < 50 && !(panels.getCurrentContentView() instanceof VReDirectFragment); i++) {
            Frames.idleFor(100);
        }
        assertTrue(String.valueOf(panels.getCurrentContentView()), panels.getCurrentContentView() instanceof VReDirectFragment);
        ContentWrapperManager.getInstance().destroy(video, panels);
    }
}
