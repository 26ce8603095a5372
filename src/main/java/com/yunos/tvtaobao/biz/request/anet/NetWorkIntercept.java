/*
 * Stops requests before they are sent when no network is available, returning an error result
 * instead of running the base pre-hook.
 */
package com.yunos.tvtaobao.biz.request.anet;

import com.zalriria.android.tvanet.inters.NetworkIntercept;
import com.zalriria.android.tvanet.proxy.IRequestParam;
import com.zalriria.android.tvanet.res.AResult;
import com.yunos.tv.core.util.NetWorkUtil;
import com.yunos.tvtaobao.biz.request.core.ServiceCode;

public class NetWorkIntercept extends NetworkIntercept {

    @Override
    public AResult onPreIntercept(IRequestParam requestParam) {
        if(NetWorkUtil.isNetWorkAvailable()){
            return super.onPreIntercept(requestParam);
        }else{
            ServiceCode serviceCode = ServiceCode.NET_WORK_ERROR;
            // The numeric code is passed twice, once as a number and once as a string, with the
            // code's message as the error text.
            return AResult.buildError(serviceCode.getCode(), String.valueOf(serviceCode.getCode()),  serviceCode.getMsg());
        }
    }
}
