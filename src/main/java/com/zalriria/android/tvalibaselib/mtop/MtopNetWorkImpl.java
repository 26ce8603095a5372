package com.zalriria.android.tvalibaselib.mtop;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkRequest;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.alibaba.fastjson.JSON;
import com.taobao.tao.remotebusiness.MtopBusiness;

import java.util.HashMap;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.util.MtopSDKThreadPoolExecutorFactory;

/**
 * The SDK's own network layer for trade requests: GarvoTraBaseSDK puts it into AlibcMtop once
 * the trade SDK is up, so every NetworkRequest goes out on the "OPEN" mtop instance (with the
 * OkHttp call factory set there) and comes back as a GarvoTraNetworkResponse that keeps the
 * gateway statistics and the HTTP header fields.
 */
public class MtopNetWorkImpl implements NetworkClient {

    private static final String INSTANCE_ID = "OPEN";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The mtop call for a request: api, version, session flag and the parameters as JSON data,
     * with the request's channel id, headers, method, wua flag and timeout.
     */
    public static MtopBusiness buildMtopBusiness(NetworkRequest request) {
        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName(request.apiName);
        mtopRequest.setVersion(request.apiVersion);
        mtopRequest.setNeedSession(request.needLogin);
        mtopRequest.setData(JSON.toJSONString(request.paramMap == null ? new HashMap<String, Object>() : request.paramMap));
        MtopBusiness business = MtopBusiness.build(Mtop.getMtopInstance(INSTANCE_ID), mtopRequest, request.ttid);
        business.headers(request.extHeaders).usePost(request.isPost);
        if (request.needWua) {
            business.useWua();
        }
        if (request.timeOut > 0) {
            business.setSocketTimeoutMilliSecond(request.timeOut);
        }
        return business;
    }

    @Override
    public NetworkResponse sendRequest(NetworkRequest request) {
        MtopResponse answer = buildMtopBusiness(request).syncRequest();
        GarvoTraNetworkResponse response = new GarvoTraNetworkResponse();
        response.httpCode = String.valueOf(answer.getResponseCode());
        response.isSuccess = answer.isApiSuccess();
        response.errorCode = answer.getRetCode();
        response.errorMsg = answer.getRetMsg();
        response.byteData = answer.getBytedata();
        response.jsonData = answer.getDataJsonObject() == null ? null : answer.getDataJsonObject().toString();
        response.mTopState = answer.getMtopStat();
        response.headerFields = answer.getHeaderFields();
        return response;
    }

    @Override
    public boolean sendRequest(final NetworkRequestListener listener, final NetworkRequest request) {
        if (request == null) {
            return false;
        }
        MtopSDKThreadPoolExecutorFactory.getRequestThreadPoolExecutor().submit(new Runnable() {
            @Override
            public void run() {
                final NetworkResponse response = sendRequest(request);
                if (listener == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccess) {
                            listener.onSuccess(request.requestType, response);
                        } else {
                            listener.onError(request.requestType, response);
                        }
                    }
                });
            }
        });
        return true;
    }
}
