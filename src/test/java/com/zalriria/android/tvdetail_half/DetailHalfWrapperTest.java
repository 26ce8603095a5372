package com.zalriria.android.tvdetail_half;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalriria.android.ocean_letter.OceanMapper;
import com.zalriria.android.tvcommon.content.ContentConfig;
import com.zalriria.android.tvcommon.content.ContentWrapper;
import com.zalriria.android.tvcommon.content.ContentWrapperManager;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvdetail_half.mapper.DetailHalfContentMapper;
import com.zalriria.android.tvdetail_half.ui.vertical.VApplyCouponContentView;
import com.zalriria.android.tvdetail_half.ui.vertical.VNewDetailContentView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;

import rca.rc.zalriria.R;
import rca.rc.zalriria.host.Frames;
import rca.rc.zalriria.host.InWindow;
import rca.rc.zalriria.host.LocalGateway;

/** A goods card of the video page opens the half-screen detail: the mapper asks the detail page and shows it in the page's panels; the shop's coupons show there too. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class DetailHalfWrapperTest {

    private LocalGateway gateway;

    @Before
    public void start() throws IOException {
        SdkDelegateConfig.initInSdk();
        gateway = new LocalGateway().answer("hermes.detail.tangram.getPage",
                "{\"itemId\":\"11\",\"sellerId\":\"5\",\"componentsVOMap\":{\"ItemInfoVO\":{\"title\":\"Blue kettle\"}}}")
                .answer("mtop.shop.querybuyerbonus", "{\"result\":[{\"activityId\":\"a1\",\"type\":1,\"discountFee\":\"20\",\"desc\":\"20 off 199\",\"endTime\":\"2027-01-31\"}]}");
    }

    @After
    public void stop() {
        if (gateway != null) gateway.stop();
        SdkDelegateConfig.registerRequestDelegate(null);
    }

    private Activity video;
    private ContentWrapper panels;

    /** A video page's right-hand panels, as the video pages attach them. */
    private void videoPage() {
        video = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(video);
        video.setContentView(container);
        panels = ContentWrapperManager.getInstance().getContentWrapper(video);
        ContentConfig config = new ContentConfig();
        config.setEnableAnimation(false);
        config.setHorizontalLayout(false);
        config.setVerticalGravityRight(true);
        panels.setContentConfig(config);
        panels.attachToView(container);
    }

    @Test
    public void goodsCardOpensTheHalfDetailOfItsItem() {
        videoPage();
        // As TVShopGoodsViewModel hands a goods card's click to the half detail.
        DetailHalfContentMapper mapper = (DetailHalfContentMapper) OceanMapper.get().getMapper(DetailHalfContentMapper.class);
        mapper.showGoodsDetailData(video, "11", "Blue kettle", "5", "6", null, null, null, null, "");
        assertTrue(gateway.toString(), gateway.waitForAsked("hermes.detail.tangram.getPage"));
        for (int i = 0; i < 50 && !(panels.getCurrentContentView() instanceof VNewDetailContentView); i++) {
            Frames.idleFor(100);
        }
        assertTrue(String.valueOf(panels.getCurrentContentView()), panels.getCurrentContentView() instanceof VNewDetailContentView);
        ContentWrapperManager.getInstance().destroy(video, panels);
    }

    @Test
    public void shopCouponsShowInThePanelInsideTheWindow() {
        videoPage();
        DetailHalfWrapper.getInstance(video).showCoupons("5", false, "");
        assertTrue(gateway.toString(), gateway.waitForAsked("mtop.shop.querybuyerbonus"));
        View row = null;
        for (int i = 0; i < 50 && row == null; i++) {
            Frames.idleFor(100);
            View view = video.getWindow().getDecorView().findViewById(R.id.tv_money);
            if (view != null && view.getWidth() > 0) row = view;
        }
        assertTrue(String.valueOf(panels.getCurrentContentView()), panels.getCurrentContentView() instanceof VApplyCouponContentView);
        ViewGroup item = (ViewGroup) row.getParent().getParent();
        assertEquals("¥ 20", ((TextView) row).getText().toString());
        for (int id : new int[]{R.id.tv_money, R.id.tv_require_money_use, R.id.tv_apply}) {
            InWindow.assertInWindow(item.findViewById(id));
        }
        ContentWrapperManager.getInstance().destroy(video, panels);
    }
}
