package com.yunos.tvtaobao.tvbuildorder.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zalriria.android.trade_lib.bean.BuildOrderBo;
import com.zalriria.android.tvcommon.util.CommonConstans;
import com.zalriria.android.tvcommon.widget.WaitProgressDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import rca.rc.zalriria.host.Frames;

/** The APK checkout opens from the intent that TradeFullRouterMapperImpl builds for it (by class name, where the SDK's mtop is absent). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class APKBuildOrderActivityTest {

    @Before
    public void sdkReady() {
        CommonConstans.isGarvotraSDKInitSuccess = true;
    }

    @After
    public void reset() {
        CommonConstans.isGarvotraSDKInitSuccess = false;
    }

    @Test
    public void checkoutOpensForTheItem() {
        BuildOrderBo bo = new BuildOrderBo();
        bo.setItemId("11");
        bo.setQuantity(1);
        bo.setBuyNow(true);
        bo.setFrom("item");
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), APKBuildOrderActivity.class.getName())
                .putExtra("itemId", "11").putExtra("mBuildOrderRequestBo", bo).putExtra("isFeiZhu", false);
        APKBuildOrderActivity page = Robolectric.buildActivity(APKBuildOrderActivity.class, intent).setup().get();
        Frames.idleFor(500);
        // The order's confirm answer comes from the gateway: until it answers the checkout shows its waiting dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof WaitProgressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(page.isFinishing());
    }
}
