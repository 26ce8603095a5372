/*
 * Fills the SDK's analytics parameter map in place: device properties first, then common payment
 * parameters. Because of that order, the second call can overwrite keys set by the first.
 */
package com.yunos.tvtaobao.tvbuildorder.apkdelegateimp;

import com.zalriria.android.tvcommon.delegate.AnalyticParamDelegate;
import com.yunos.tv.core.util.Utils;

import java.util.Map;

public class APKAnalyticParamDelegate implements AnalyticParamDelegate {
    @Override
    public void fillCommonParams(Map<String, String> params) {
        Utils.getProperties(params);
        com.yunos.tvtaobao.payment.analytics.Utils.addCommonParams(params);
    }
}
