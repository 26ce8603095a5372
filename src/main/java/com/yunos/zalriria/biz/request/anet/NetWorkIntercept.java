/*
 * Stops requests while no network is available: the pre-request hook defers to the base class when
 * connected, and otherwise returns an error result built from ServiceCode.NET_WORK_ERROR.
 */
package com.yunos.zalriria.biz.request.anet;

import com.zalriria.android.tvanet.inters.NetworkIntercept;
import com.zalriria.android.tvanet.proxy.IRequestParam;
import com.zalriria.android.tvanet.res.AResult;
import com.yunos.tv.core.util.NetWorkUtil;
import com.yunos.tvtaobao.biz.request.core.ServiceCode;

public class NetWorkIntercept extends NetworkIntercept {
    @Override
    public AResult onPreIntercept(IRequestParam request) {
        if(NetWorkUtil.isNetWorkAvailable()) {
            return super.onPreIntercept(request);
        }

        ServiceCode code = ServiceCode.NET_WORK_ERROR;
        // The same code is passed both as the numeric code and as its string form.
        return AResult.buildError(code.getCode(),String.valueOf(code.getCode()),code.getMsg());
    }
}
