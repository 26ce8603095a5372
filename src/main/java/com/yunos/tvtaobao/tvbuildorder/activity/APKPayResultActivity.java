/*
 * Shows the payment result screen. Before the base activity's onCreate runs, it registers this
 * app's implementation of each SDK delegate, then loads a banner by key.
 */
package com.yunos.tvtaobao.tvbuildorder.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvtrade_full.activity.PayResultBaseActivity;
import com.yunos.tv.core.util.APKUtDelegate;
import com.yunos.tvtaobao.tvbuildorder.apkdelegateimp.APKAnalyticParamDelegate;
import com.yunos.tvtaobao.tvbuildorder.apkdelegateimp.APKRequestDelegate;
import com.yunos.tvtaobao.tvbuildorder.apkdelegateimp.APKTKDelegate;
import com.yunos.tvtaobao.tvbuildorder.apkdelegateimp.APKUriHandleDelegate;
import com.yunos.tvtaobao.tvbuildorder.apkdelegateimp.APKUserInfoDelegate;
import com.yunos.tvtaobao.tvbuildorder.apkdelegateimp.ApkRequestParamDelegate;

public class APKPayResultActivity extends PayResultBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These registrations come before super.onCreate so that anything the base class does
        // during creation uses these implementations.
        SdkDelegateConfig.registerUserInfoDelegate(new APKUserInfoDelegate());
        SdkDelegateConfig.registerRequestDelegate(new APKRequestDelegate());
        SdkDelegateConfig.registerRequestParamDelegate(new ApkRequestParamDelegate());
        SdkDelegateConfig.registerTkDelegate(new APKTKDelegate());
        SdkDelegateConfig.registerAnalyticParamDelegate(new APKAnalyticParamDelegate());
        SdkDelegateConfig.registerUtDelegate(new APKUtDelegate());
        SdkDelegateConfig.registerUriHandleDelegate(new APKUriHandleDelegate());
        super.onCreate(savedInstanceState);

        // This literal key selects which banner loadBanner fetches.
        String bannerPath = "apk-zhifujieguoye";
        loadBanner(bannerPath);

    }

    /**
     * Key events pass straight to the base activity without any change.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        return super.dispatchKeyEvent(event);
    }
}
