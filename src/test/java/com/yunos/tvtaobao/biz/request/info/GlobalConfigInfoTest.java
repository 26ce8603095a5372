package com.yunos.tvtaobao.biz.request.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.yunos.tv.core.CoreApplication;
import com.yunos.tv.core.common.SharePreferences;
import com.yunos.tvtaobao.payment.request.GlobalConfig;
import com.yunos.tvtaobao.payment.request.TvTaoBaoSwitchBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The global config the home page fetches (getZalririaSwitch) and the pages read. */
@RunWith(RobolectricTestRunner.class)
public class GlobalConfigInfoTest {

    @Test
    public void aFetchedConfigIsKeptSavedAndAnnounced() throws Exception {
        final boolean[] announced = {false};
        Context app = CoreApplication.getApplication();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                announced[0] = true;
            }
        }, new IntentFilter(GlobalConfigInfo.ACTION_GLOBAL_UPDATE));

        JSONObject answer = new JSONObject("{\"globalJsonConfig\":{\"privacyOn\":true,\"jhsConfig\":\"{\\\"bgColor\\\":\\\"#000\\\"}\","
                + "\"coupon\":{\"showH5Coupon\":true},\"userAgreement\":{\"content\":\"c.png\"}}}");
        GlobalConfig config = new TvTaoBaoSwitchBean(answer).globalJsonConfig;
        assertTrue(config.privacyOn);
        assertTrue(config.coupon.isShowH5Coupon());
        assertEquals("c.png", config.userAgreement.getString("content"));
        assertNull(new TvTaoBaoSwitchBean(new JSONObject("{}")).globalJsonConfig);

        GlobalConfigInfo info = GlobalConfigInfo.getInstance();
        assertFalse(info.hasLocalData());
        info.setGlobalConfig(app, config);
        assertTrue(info.getGlobalConfig() == config);
        assertTrue(info.hasLocalData());
        // The group-buy page reads its style from here when it starts.
        assertEquals("{\"bgColor\":\"#000\"}", SharePreferences.getString("jhs"));
        ShadowLooper.idleMainLooper();
        assertTrue(announced[0]);
    }
}
