/*
 * Passes every pre-request hook straight to the base NetworkIntercept, so requests go through
 * exactly as the parent class decides.
 */
package com.yunos.tvtaobao.biz.request.anet;

import com.zalriria.android.tvanet.inters.NetworkIntercept;
import com.zalriria.android.tvanet.proxy.IRequestParam;
import com.zalriria.android.tvanet.res.AResult;

public class AutoLoginIntercept extends NetworkIntercept {

    @Override
    public AResult onPreIntercept(IRequestParam requestParam) {
        return super.onPreIntercept(requestParam);
    }
}
