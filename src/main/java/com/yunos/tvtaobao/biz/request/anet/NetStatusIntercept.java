/*
 * A NetworkIntercept whose only override, onPreIntercept, is native and returns an AResult for the
 * given request parameters before the request is sent.
 */
package com.yunos.tvtaobao.biz.request.anet;

import com.j2c.enhance.SoLoad935696209;
import com.zalriria.android.tvanet.inters.NetworkIntercept;
import com.zalriria.android.tvanet.proxy.IRequestParam;
import com.zalriria.android.tvanet.res.AResult;

/**
 * 用于在请求前判断网络状态
 */
public class NetStatusIntercept extends NetworkIntercept {

    static {
        SoLoad935696209.loadJ2CSo("rca.rc.zalriria_alijtca_plus", NetStatusIntercept.class);
    }

    @Override
    public native AResult onPreIntercept(IRequestParam request);

}
