/*
 * Network interceptor whose pre-request hook only returns the base NetworkIntercept result and
 * adds nothing of its own.
 */
package com.yunos.zalriria.biz.request.anet;

import com.zalriria.android.tvanet.inters.NetworkIntercept;
import com.zalriria.android.tvanet.proxy.IRequestParam;
import com.zalriria.android.tvanet.res.AResult;

public class AutoLoginIntercept extends NetworkIntercept {

    @Override
    public AResult onPreIntercept(IRequestParam request) {
        return super.onPreIntercept(request);
    }
}
