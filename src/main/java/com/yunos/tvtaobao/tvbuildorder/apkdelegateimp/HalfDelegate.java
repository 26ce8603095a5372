/*
 * Registers the same SDK delegates as the payment result activity plus a transition delegate, as a
 * static call usable without an activity. Each call creates new delegate instances. The request
 * delegate's constructor also records its class loader in SdkDelegateConfig.
 */
package com.yunos.tvtaobao.tvbuildorder.apkdelegateimp;

import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.yunos.tv.core.util.APKUtDelegate;

public class HalfDelegate {

    public static void init(){

        SdkDelegateConfig.registerAnalyticParamDelegate(new APKAnalyticParamDelegate());
        SdkDelegateConfig.registerRequestDelegate(new APKRequestDelegate());
        SdkDelegateConfig.registerRequestParamDelegate(new ApkRequestParamDelegate());
        SdkDelegateConfig.registerUserInfoDelegate(new APKUserInfoDelegate());
        SdkDelegateConfig.registerTkDelegate(new APKTKDelegate());
        SdkDelegateConfig.registerUtDelegate(new APKUtDelegate());
        SdkDelegateConfig.registerUriHandleDelegate(new APKUriHandleDelegate());
        SdkDelegateConfig.registerTransitionDelegate(new com.yunos.tvtaobao.delegate.APKTransitionDelegate());
    }

}
