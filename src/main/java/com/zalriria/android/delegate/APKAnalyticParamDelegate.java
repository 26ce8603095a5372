/*
 * Fills a caller-supplied tracking property map with common parameters by passing the same map, in
 * turn, to two utility helpers.
 */
package com.zalriria.android.delegate;

import com.zalriria.android.tvcommon.delegate.AnalyticParamDelegate;
import com.yunos.tv.core.util.Utils;

import java.util.Map;

public class APKAnalyticParamDelegate implements AnalyticParamDelegate {

    @Override
    public void fillCommonParams(Map<String, String> properties) {
        Utils.getProperties(properties);
        com.yunos.tvtaobao.payment.analytics.Utils.addCommonParams(properties);
    }
}
