/*
 * An ARequestProxy whose request handling is all native. doRequest has separate MTOP and HTTP
 * handlers, dealResponse turns an MtopResponse into an AResult, and helpers cover cache-key
 * strings built from parameters, TTID, error codes, reporting and a security-code map.
 */
package com.yunos.tvtaobao.biz.request.anet;

import com.alibaba.fastjson.JSONObject;
import com.j2c.enhance.SoLoad935696209;
import com.zalriria.android.tvanet.config.RequestType;
import com.zalriria.android.tvanet.proxy.ARequestProxy;
import com.zalriria.android.tvanet.proxy.IRequestParam;
import com.zalriria.android.tvanet.res.AResult;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * 修改返回错误的统一提示文本，在返回数据解析错误时直接抛到数据层，有自行处理
 */
public class TVANetRequestImpl implements ARequestProxy {

    private static final String TAG = "TVANetRequestImpl";

    static {
        SoLoad935696209.loadJ2CSo("rca.rc.zalriria_alijtca_plus", TVANetRequestImpl.class);
    }

    @Override
    public native AResult doRequest(RequestType type, IRequestParam requestParam);

    private native AResult handlerMTopRequest(RequestType type, final IRequestParam requestParam);

    private native AResult handlerHttpRequest(RequestType type,  final IRequestParam requestParam);

    /**
     * Static, so it can build a string from a parameter map without an instance.
     */
    public native static String getCacheParamsStr(Map<String, Serializable> params);

    private native void handleTTID(IRequestParam mRequestParam);

    /**
     * Takes both the parsed JSON data and the MtopResponse, and returns a String array.
     */
    private native String[] trySetErrorCode(JSONObject jsonData, MtopResponse localMtopResponse);

    public native AResult dealResponse(MtopResponse response);

    private native void reportSLS(IRequestParam mRequestParam, MtopResponse response);

    /**
     * Fills the map passed in rather than returning one.
     */
    public native void getSecurityCodeMap(Map<String, List<String>> map);

}
