/*
 * Implements RequestDelegate for the SDK build. It turns an API name, a version and a parameter
 * map into a RequestCustom request and sends it through AlibcMtop. The listener-based mtopRequest
 * takes one of two paths. An MtopRequestListener2 gets a blocking send on TVANet's network
 * executor, with parsing done there and the result posted to the main thread. Any other listener
 * is handed to the library's listener-based send. The second mtopRequest overload blocks its
 * caller and returns an MtopResponse. All three paths first take their control flags out of the
 * caller's map.
 */
package com.zalriria.android.tvpoints.delegate;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkRequest;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.zalriria.android.tvalibaselib.request.RequestCustom;
import com.zalriria.android.tvanet.TVANet;

import java.util.HashMap;
import java.util.Map;

public class SdkRequestDelegate implements RequestDelegate {

    private String TAG = "SdkRequestDelegate";
    /**
     * Bound to the main looper, so asyncCall2 delivers its callbacks on the UI thread whichever
     * executor thread sent the request.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());


    @Override
    public void mtopRequest(String api, String version, Map<String, String> params, boolean login, MtopRequestListener callBack) {

        // Only MtopRequestListener2 goes through the executor and the blocking send. The arguments
        // are copied into final locals so the anonymous Runnable can capture them.
        if (callBack instanceof MtopRequestListener2){
            final String fapi = api;
            final String fversion = version;
            final Map<String,String> fparams = params;
            final boolean flogin = login;
            final MtopRequestListener finalCallBack = callBack;
            TVANet.getInstance().getNetExecutors().execute(new Runnable() {
                @Override
                public void run() {
                    asyncCall2(fapi, fversion, fparams, flogin, finalCallBack);
                }
            });

        }else {
            asyncCall(api, version, params, login, callBack);
        }


    }

    /**
     * Reads three control keys out of params and removes them, which changes the caller's map. The
     * request is built from a copy of what remains, so these keys are never sent as parameters.
     * Example: {"a":"1","need_auth____":"TRUE"} sends {"a":"1"} with needAuth true, because the
     * comparison ignores case.
     */
    private void asyncCall(String api, String version, Map<String, String> params, boolean login, MtopRequestListener callBack){
        String authParam = "";
        if(params.containsKey("AUTH_PARAM_KEY____")){
            // A key that is present with a null value throws NullPointerException here.
            authParam = new String(params.get("AUTH_PARAM_KEY____"));
            params.remove("AUTH_PARAM_KEY____");
        }
        boolean needAuth = false;
        if(params.containsKey("need_auth____")){
            needAuth = new String(params.get("need_auth____")).equalsIgnoreCase("true");
            params.remove("need_auth____");
        }
        boolean needWua = false;
        if(params.containsKey("needWua__")){
            needWua = new String(params.get("needWua__")).equalsIgnoreCase("true");
            params.remove("needWua__");
        }

        NetworkRequest networkRequest = new RequestCustom(api, version, new HashMap(params));

        networkRequest.needLogin = login;

        // Only these two exact API names switch POST off. Every other API keeps the default from
        // RequestCustom.
        if(api.equals("mtop.taobao.garvotra.tvtaopointservice.querypointdetaillist") ||
                api.equals("mtop.taobao.garvotra.tvtaopointservice.querycurrenttotal")
        ){
            networkRequest.isPost = false;
        }

        // The detail API also gets the header from_ap=garvotra.
        if("mtop.alibaba.detail.open.getdetail".equals(api)){
            networkRequest.extHeaders = new HashMap<>();
            networkRequest.extHeaders.put("from_ap" ,"garvotra");
        }

        // An empty auth string leaves authParams unset, so an empty value acts the same as an
        // absent key.
        if(!TextUtils.isEmpty(authParam)){
            networkRequest.authParams = authParam;
        }

        // These flags are only ever set to true. A false or missing value leaves the request's
        // default in place.
        if(needAuth){
            networkRequest.needAuth = needAuth;
        }

        if(needWua){
            networkRequest.needWua = needWua;
        }

        // Matched ignoring case, unlike the exact matches above. It adds a Boolean true, not a
        // string, under supportNotLogin.
        if(api.equalsIgnoreCase("mtop.taobao.garvotra.lottery.draw2")){
            networkRequest.paramMap.put("supportNotLogin", true);
        }
        // The listener runs on whatever thread the library uses for it. Unlike asyncCall2, this
        // path makes no switch to the main thread.
        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int httpCode, NetworkResponse json) {
                callBack.onSuccess(httpCode,json.jsonData);
            }

            @Override
            public void onError(int httpCode, NetworkResponse errorResponse) {
                callBack.onError(httpCode,errorResponse.errorCode, errorResponse.errorMsg);
            }
        }, networkRequest);
    }

    /**
     * Runs on a network executor thread and blocks on sendRequest. It repeats the flag handling of
     * asyncCall but never sets isPost to false for the two query APIs.
     */
    private void asyncCall2(String api, String version, Map<String, String> params, boolean login, MtopRequestListener callBack){
        String authParam = "";
        if(params.containsKey("AUTH_PARAM_KEY____")){
            authParam = new String(params.get("AUTH_PARAM_KEY____"));
            params.remove("AUTH_PARAM_KEY____");
        }
        boolean needAuth = false;
        if(params.containsKey("need_auth____")){
            needAuth = new String(params.get("need_auth____")).equalsIgnoreCase("true");
            params.remove("need_auth____");
        }
        boolean needWua = false;
        if(params.containsKey("needWua__")){
            needWua = new String(params.get("needWua__")).equalsIgnoreCase("true");
            params.remove("needWua__");
        }

        NetworkRequest networkRequest = new RequestCustom(api, version, new HashMap(params));

        networkRequest.needLogin = login;

        if("mtop.alibaba.detail.open.getdetail".equals(api)){
            networkRequest.extHeaders = new HashMap<>();
            networkRequest.extHeaders.put("from_ap" ,"garvotra");
        }

        if(!TextUtils.isEmpty(authParam)){
            networkRequest.authParams = authParam;
        }

        if(needAuth){
            networkRequest.needAuth = needAuth;
        }

        if(needWua){
            networkRequest.needWua = needWua;
        }

        if(api.equalsIgnoreCase("mtop.taobao.garvotra.lottery.draw2")){
            networkRequest.paramMap.put("supportNotLogin", true);
        }
        final NetworkResponse res =  AlibcMtop.getInstance().sendRequest(networkRequest);
        // Stays 0 when the response's httpCode string is null or not a number. The parse error is
        // only printed.
        int httpCode_ = 0;
        try {
            httpCode_ = Integer.parseInt(res.httpCode);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        Object model_ = null;
        // Parsing happens here, off the main thread, so only the finished model is handed to the
        // UI thread. mtopRequest sends only MtopRequestListener2 callbacks here.
        if (callBack instanceof MtopRequestListener2){
            model_ = ((MtopRequestListener2)callBack).parse(res.jsonData);
        }
        final int httpCode = httpCode_;
        final Object model  = model_;
        final MtopRequestListener callback = callBack;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Success is decided by res.isSuccess(), not by the HTTP code. On failure the
                // parsed model is dropped, and onError gets the HTTP code plus the library's error
                // code and message.
                if(res.isSuccess()){
                    if (callback instanceof MtopRequestListener2){
                        MtopRequestListener2 callback2 = (MtopRequestListener2)callback;
                        callback2.onSuccess2(httpCode, model);
                    }else {
                        callback.onSuccess(httpCode, res.jsonData);
                    }
                }else {
                    callback.onError(httpCode,res.errorCode,res.errorMsg);
                }
            }
        });
    }

    @Override
    public MtopResponse mtopRequest(String api, String version, Map<String, String> params, boolean login) {
        String authParam = "";
        if(params.containsKey("AUTH_PARAM_KEY____")){
            authParam = new String(params.get("AUTH_PARAM_KEY____"));
            params.remove("AUTH_PARAM_KEY____");
        }
        boolean needAuth = false;
        if(params.containsKey("need_auth____")){
            needAuth = new String(params.get("need_auth____")).equalsIgnoreCase("true");
            params.remove("need_auth____");
        }
        boolean needWua = false;
        if(params.containsKey("needWua__")){
            needWua = new String(params.get("needWua__")).equalsIgnoreCase("true");
            params.remove("needWua__");
        }

        NetworkRequest networkRequest = new RequestCustom(api, version, new HashMap(params));

        networkRequest.needLogin = login;

        if(!TextUtils.isEmpty(authParam)){
            networkRequest.authParams = authParam;
        }

        if(needAuth){
            networkRequest.needAuth = needAuth;
        }

        if(needWua){
            networkRequest.needWua = needWua;
        }

        if("mtop.alibaba.detail.open.getdetail".equals(api)){
            networkRequest.extHeaders = new HashMap<>();
            networkRequest.extHeaders.put("from_ap" ,"garvotra");
        }

        if(api.equalsIgnoreCase("mtop.taobao.garvotra.lottery.draw2")){
            networkRequest.paramMap.put("supportNotLogin", true);
        }

        NetworkResponse networkResponse = AlibcMtop.getInstance().sendRequest(networkRequest);
        MtopResponse mtopResponse = new MtopResponse();
        mtopResponse.setSuccess(networkResponse.isSuccess);
        mtopResponse.setData(networkResponse.jsonData);
        mtopResponse.setCode(networkResponse.errorCode);
        mtopResponse.setMessage(networkResponse.errorMsg);
        return mtopResponse;
    }




}
