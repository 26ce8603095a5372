/*
 * Adapts the network layer's request parameters into RequestBkbmBase calls, sends them
 * synchronously through AlibcMtop and turns each NetworkResponse into an AResult. doRequest
 * handles three input kinds: ARequestParams are copied into a RequestCustom, RequestBkbmBase is
 * sent directly, and BaseMtopRequest is converted to params and run through doRequest again.
 * handlerMTopRequest then strips control keys from the param map, sets per-API headers and flags,
 * sends the request and reports slow or failed calls through reportSLS. dealResponse builds the
 * result and may decrypt the "result" field, and the final payload is written back onto the
 * response before the debug log records the stop.
 */
package com.zalriria.android.tvcommon.delegate.common;

import android.text.TextUtils;

import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.log.TVLog;
import com.zalriria.android.log.sls.TVLogSLSBuilder;
import com.zalriria.android.tvalibaselib.mtop.GarvoTraNetworkResponse;
import com.zalriria.android.tvalibaselib.request.RequestBkbmBase;
import com.zalriria.android.tvalibaselib.request.RequestCustom;
import com.zalriria.android.tvanet.config.RequestType;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.proxy.ARequestProxyMock;
import com.zalriria.android.tvanet.proxy.IRequestParam;
import com.zalriria.android.tvanet.res.AResult;
import com.zalriria.android.tvcommon.util.CommonConstans;
import com.zalriria.android.tvmeson.am.TVActivityManager;
import com.zalriria.android.tvmeson.util.EncryptUtil;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mtopsdk.mtop.util.MtopStatistics;

public class TVANetRequestImpl extends ARequestProxyMock {
    private static final String TAG = "TVANet";

    @Override
    public AResult doRequest(RequestType requestType, IRequestParam requestParam) {
        if (requestParam instanceof ARequestParams) {
            ARequestParams params = (ARequestParams)requestParam;
            RequestBkbmBase request = new RequestCustom(params.api, params.apiVersion, params.paramsMap);
            try {
                // Only an explicit false is applied, so true or a missing flag leaves the
                // request's default; a missing flag makes the Boolean unboxing throw, and the
                // empty catch swallows it.
                boolean isNeedWua = (Boolean) params.getRequestFlagMap().get("needWua");
                if (!isNeedWua) {
                    request.setNeedTvWua(isNeedWua);
                }
            } catch (Throwable throwable) {

            }
            boolean isNeedLogin = false;
            try {
                // The needLogin and ttid flags are removed rather than read, so they are consumed
                // here; a missing needLogin throws on unboxing and leaves isNeedLogin false.
                isNeedLogin = (Boolean) params.getRequestFlagMap().remove("needLogin");
            } catch (Throwable throwable) {

            }
            try {
                String ttid = (String) params.getRequestFlagMap().remove("ttid");
                if (!TextUtils.isEmpty(ttid)) {
                    request.ttid = ttid;
                }
            } catch (Throwable throwable) {

            }
            request.needLogin = isNeedLogin;
            // The timeout is narrowed to int from whatever getTimeout returns.
            request.timeOut = (int) params.getTimeout();
            fillHeaderMap(params, request);
            return handlerMTopRequest(requestType,request);
        }else if (requestParam instanceof RequestBkbmBase) {
            RequestBkbmBase request = (RequestBkbmBase) requestParam;
            return handlerMTopRequest(requestType,request);
        } else if (requestParam instanceof BaseMtopRequest) {
            // The APK layer's requests (LegoInit's mtop helper, TVANetBusinessServer) go out as
            // BusinessRequest sends them.
            BaseMtopRequest request = (BaseMtopRequest) requestParam;
            // BusinessRequest.toParams turns the request into params, with its session requirement
            // as the second argument, and the recursive call then takes the ARequestParams branch.
            return doRequest(requestType, BusinessRequest.toParams(request, request.getNeedSession()));
        }
        return null;
    }

    /**
     * Copies caller headers into request.extHeaders as strings, creating that map only when needed
     * and overwriting keys already present; any exception is printed and ignored, so headers are
     * best effort.
     */
    private void fillHeaderMap(ARequestParams params, RequestBkbmBase request) {
        try {
            Map<String, Serializable> headerMap = params.getHeaderMap();
            if (headerMap != null && headerMap.size() > 0) {
                if (request.extHeaders == null) {
                    request.extHeaders = new HashMap<>();
                }
                for (Map.Entry<String, Serializable> stringSerializableEntry : headerMap.entrySet()) {
                    request.extHeaders.put(stringSerializableEntry.getKey(), String.valueOf(stringSerializableEntry.getValue()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private AResult handlerMTopRequest(RequestType requestType, RequestBkbmBase request) {
        request.setNeedParseJson(false);
        TVANetDebugLog.getInstance().recordStart(request);
        Map<String, Serializable> paramMap = request.paramMap;
        boolean needAuth = false;
        boolean needWua = false;
        String authParams = "";
        if (paramMap != null) {
            // Keys ending in underscores are control values. They are read and then removed so
            // they are not sent as business parameters. Values are compared case-insensitively
            // with "true", so "TRUE" enables a flag and "yes" does not.
            if (paramMap.containsKey("AUTH_PARAM_KEY____")) {
                authParams = String.valueOf(paramMap.get("AUTH_PARAM_KEY____"));
                paramMap.remove("AUTH_PARAM_KEY____");
            }
            if (paramMap.containsKey("need_auth____")) {
                needAuth = String.valueOf(paramMap.get("need_auth____")).equalsIgnoreCase("true");
                paramMap.remove("need_auth____");
            }
            if (paramMap.containsKey("needWua__")) {
                needWua = String.valueOf(paramMap.get("needWua__")).equalsIgnoreCase("true");
                paramMap.remove("needWua__");
            }
        }
        if ("mtop.alibaba.detail.open.getdetail".equals(request.apiName)) {
            if(request.extHeaders == null) {
                request.extHeaders = new HashMap<>();
            }
            request.extHeaders.put("from_ap","garvotra");
        }
        // Each value is applied only when it is non-empty or true, so a default already set on the
        // request is never cleared here.
        if(!TextUtils.isEmpty(authParams)) {
            request.authParams = authParams;
        }
        if(needAuth) {
            request.needAuth = needAuth;
        }
        if(needWua) {
            request.needWua = needWua;
        }
        if("mtop.taobao.garvotra.lottery.draw2".equalsIgnoreCase(request.apiName)) {
            // This put uses request.paramMap directly, with no null check, after the control keys
            // have been removed.
            request.paramMap.put("supportNotLogin",true);
        }
        // Every request type other than POST is sent as non-POST.
        request.isPost = requestType == RequestType.POST;
        NetworkResponse res = AlibcMtop.getInstance().sendRequest(request);
        try {
            // Exceptions from reporting are caught, so logging cannot change the request's
            // outcome.
            reportSLS(request, res);
        }catch (Exception e) {
        }
        AResult result = dealResponse(res);
        // The payload, possibly decrypted, replaces res.jsonData before recordStop, so the debug
        // log sees the same data as the caller.
        res.jsonData = result.getData();
        TVANetDebugLog.getInstance().recordStop(request, res);
        return result;
    }

    /**
     * Builds the AResult for a response. httpCode stays 0 when res.httpCode is not a number. The
     * header map is attached on every path. CLIENT_TRACE_ID is only present for
     * GarvoTraNetworkResponse with statistics.
     */
    public AResult dealResponse(NetworkResponse res) {
        int httpCode = 0;
        try {
            httpCode = Integer.parseInt(res.httpCode);
        }catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        Map<String, String> headerMap = new HashMap<>();
        boolean isRespTTNet = res instanceof GarvoTraNetworkResponse;
        if(isRespTTNet){
            GarvoTraNetworkResponse ttRes = (GarvoTraNetworkResponse) res;
            if (ttRes.mTopState != null) {
                headerMap.put("CLIENT_TRACE_ID", ttRes.mTopState.eagleEyeTraceId);
            }
        }
        if(res.isSuccess()) {
            String data = res.jsonData;
            if(isRespTTNet) {
                // Header names are matched case-insensitively. For the two cache headers only the
                // first value is kept, and empty lists are skipped.
                Map<String, List<String>> garvotraHeaderFields =    ((GarvoTraNetworkResponse)res).headerFields;
                List<String> ssuiHeaders = null;
                List<String> headerLogInBG = null;
                if(garvotraHeaderFields != null) {
                    Set<String> keys = garvotraHeaderFields.keySet();
                    for(String key : keys) {
                        if("MTOP-detEn".equalsIgnoreCase(key)) {
                            ssuiHeaders = garvotraHeaderFields.get(key);
                        }else if("MTOP-x-garvotra-longinbg".equalsIgnoreCase(key)) {
                            headerLogInBG = garvotraHeaderFields.get(key);
                        }else if("MTOP-cachek".equalsIgnoreCase(key)) {
                            List<String> mtopNeedCached = garvotraHeaderFields.get(key);
                            if(mtopNeedCached != null && !mtopNeedCached.isEmpty()) {
                                headerMap.put("MTOP-cachek", mtopNeedCached.get(0));
                            }
                        }else if("MTOP-cachekv".equalsIgnoreCase(key)){
                            List<String> mtopNeedCachedKey = garvotraHeaderFields.get(key);
                            if(mtopNeedCachedKey != null && !mtopNeedCachedKey.isEmpty()) {
                                headerMap.put("MTOP-cachekv", mtopNeedCachedKey.get(0));
                            }
                        }
                    }
                }
                try {
                    JSONObject jsonObject = JSON.parseObject(data);
                    // Decryption runs only when the body parses to a non-empty object and a detEn
                    // header exists. The key is CommonConstans.suiFirstHalf followed by the first
                    // header value, and the decrypted text replaces data.
                    if(!jsonObject.isEmpty() && ssuiHeaders != null && ssuiHeaders.size() > 0) {
                        String code = CommonConstans.suiFirstHalf;
                        String second =  ssuiHeaders.get(0);
                        String deStr = jsonObject.getString("result");

                        long start = System.currentTimeMillis();
                        TVLog.d(TAG,"encrypt start ");
                        String rec = EncryptUtil.decryptAES(deStr.getBytes(), code + second);
                        TVLog.d(TAG,"encrypt end " + (System.currentTimeMillis() - start) + " ms");
                        data = rec;
                    }
                    AResult aResult = AResult.build(httpCode, res.errorCode, res.errorMsg,data);
                    if(headerLogInBG != null && headerLogInBG.size() > 0) {
                        // The longinbg value is republished under the lowercase key, first value
                        // only, and only on the successful decrypt path.
                        headerMap.put("mtop-x-garvotra-longinbg", headerLogInBG.get(0));
                    }
                    aResult.setHeaderMap(headerMap);
                    return aResult;
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }else {
                AResult  aResult =  AResult.build(httpCode, res.errorCode, res.errorMsg, res.jsonData);
                aResult.setHeaderMap(headerMap);
                return aResult;
            }
        }
        // This point is reached for failed responses and for successful ones whose processing
        // threw.
        AResult  aResult =  AResult.buildError(httpCode, res.errorCode, res.errorMsg);
        aResult.setHeaderMap(headerMap);
        return aResult;
    }

    /**
     * Logs only two cases. Failures are reported as REQ_ERROR through reportError. Successes are
     * reported as TIME_LIMIT through reportProfiler when buildParamsTime > 100 or netTotalTime >
     * 300; for example, 120 and 50 is reported, while 80 and 200 is not. A success without
     * GarvoTraNetworkResponse statistics is never logged.
     */
    private void reportSLS(IRequestParam requestParam, NetworkResponse response) {
        if(response == null) {
            return;
        }
        List<String>  filterBizErrorCode = Arrays.asList("ANDROID_SYS_NO_NETWORK", "ANDROID_SYS_MTOP_APICALL_ASYNC_TIMEOUT","ANDROID_SYS_NETWORK_ERROR");
        // No-network, async-timeout and network-error codes are skipped before any builder is
        // created.
        if (filterBizErrorCode.contains(response.errorCode)) {
            TVLog.i("reportSLS ignore. " + response.errorCode);
            //ignore
            return;
        }
        boolean isRespTTNet = response instanceof GarvoTraNetworkResponse;
        MtopStatistics mTopState = null;
        if(isRespTTNet) {
            mTopState = ((GarvoTraNetworkResponse)response).mTopState;
        }
        TVLogSLSBuilder tvLogSLSBuilder = null;
        if (response.isSuccess()) {
            if (mTopState != null) {
                long severTime = mTopState.netTotalTime;
                long makeParamTime = mTopState.buildParamsTime;
                if(makeParamTime > 100 || severTime > 300) {
                    tvLogSLSBuilder = TVLogSLSBuilder.build(TVActivityManager.get().getTopActivity());
                    tvLogSLSBuilder.withScene("API", "TIME_LIMIT");
                    tvLogSLSBuilder.withSceneData("buildParamsTime", "" + makeParamTime);
                    tvLogSLSBuilder.withSceneData("serverRT", "" + severTime);
                }
            }
        } else {
            tvLogSLSBuilder = TVLogSLSBuilder.build(TVActivityManager.get().getTopActivity());
            tvLogSLSBuilder.withScene("API", "REQ_ERROR");
        }
        if(tvLogSLSBuilder != null) {
            // The api field is the name and version joined by an underscore.
            tvLogSLSBuilder.withSceneData("api", requestParam.getANetApi() + "_" + requestParam.getANetApiVersion());
            tvLogSLSBuilder.withSceneData("param", getCacheParamsStr(requestParam.getDataParamsKey()));
            if(mTopState != null) {
                tvLogSLSBuilder.withSceneData("traceId", mTopState.eagleEyeTraceId);
            }
            tvLogSLSBuilder.withSceneData("errorCode", response.errorCode);
            tvLogSLSBuilder.withSceneData("errorMsg", response.errorMsg);
            if (response.isSuccess) {
                TVLog.reportProfiler(tvLogSLSBuilder);
            } else {
                TVLog.reportError(tvLogSLSBuilder);
            }
        }
    }

    /**
     * Flattens the map into "key:value;" pairs in the map's iteration order, so {a=1, b=2} gives
     * "a:1;b:2;"; a null map gives an empty string.
     */
    public static String getCacheParamsStr(Map<String, Serializable> dataParamsKey) {
        StringBuffer sb= new StringBuffer();
        if(dataParamsKey != null) {
            Iterator<Map.Entry<String, Serializable>> it = dataParamsKey.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Serializable> entry = it.next();
                try {
                    sb.append(entry.getKey())
                            .append(":")
                            .append(entry.getValue())
                            .append(";");
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }
}
