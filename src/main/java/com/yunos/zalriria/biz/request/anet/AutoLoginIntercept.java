package com.yunos.zalriria.biz.request.anet;

import com.zalriria.android.tvanet.inters.RequestIntercept;
import com.zalriria.android.tvanet.proxy.IRequestParam;
import com.zalriria.android.tvanet.res.AResult;

public class AutoLoginIntercept extends RequestIntercept {

    @Override
    public AResult onPreIntercept(IRequestParam request) {
        return super.onPreIntercept(request);
    }
}
