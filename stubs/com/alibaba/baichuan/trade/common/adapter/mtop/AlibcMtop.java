// Stand-in for the trade SDK's AlibcMtop (outside code that no registry may serve here): turns a
// NetworkRequest into an mtop call that really goes over HTTP to the gateway (see MtopBuilder: this
// machine by default) and its answer into a NetworkResponse; the async form answers on the main thread.
package com.alibaba.baichuan.trade.common.adapter.mtop;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.baichuan.trade.common.Environment;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;
import mtopsdk.mtop.util.MtopSDKThreadPoolExecutorFactory;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;

public class AlibcMtop implements NetworkClient {

    public static final String INSTANCE_ID = "OPEN";

    private static AlibcMtop instance;

    private final Handler main = new Handler(Looper.getMainLooper());

    /** The network client that the host may put in (by reflection, under this name); null: the built-in one. */
    private NetworkClient a;

    public static synchronized AlibcMtop getInstance() {
        if (instance == null) instance = new AlibcMtop();
        return instance;
    }

    public void changeEnvMode(Environment env) {
        EnvModeEnum mode = env == Environment.TEST ? EnvModeEnum.TEST : env == Environment.PRE ? EnvModeEnum.PREPARE : EnvModeEnum.ONLINE;
        Mtop.getMtopInstance(INSTANCE_ID).switchEnvMode(mode);
    }

    @Override
    public NetworkResponse sendRequest(NetworkRequest request) {
        if (a != null) return a.sendRequest(request);
        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName(request.apiName);
        mtopRequest.setVersion(request.apiVersion);
        mtopRequest.setNeedSession(request.needLogin);
        mtopRequest.setData(JSON.toJSONString(request.paramMap == null ? new HashMap<String, Object>() : request.paramMap));
        MtopBuilder builder = Mtop.getMtopInstance(INSTANCE_ID).build(mtopRequest, request.ttid).headers(request.extHeaders).usePost(request.isPost);
        if (request.needWua) builder.useWua();
        if (request.timeOut > 0) builder.setSocketTimeoutMilliSecond(request.timeOut);
        MtopResponse answer = builder.syncRequest();
        NetworkResponse response = new NetworkResponse();
        response.httpCode = String.valueOf(answer.getResponseCode());
        response.isSuccess = answer.isApiSuccess();
        response.errorCode = answer.getRetCode();
        response.errorMsg = answer.getRetMsg();
        response.byteData = answer.getBytedata();
        response.jsonData = answer.getDataJsonObject() == null ? null : answer.getDataJsonObject().toString();
        return response;
    }

    @Override
    public boolean sendRequest(final NetworkRequestListener listener, final NetworkRequest request) {
        if (request == null) return false;
        MtopSDKThreadPoolExecutorFactory.getRequestThreadPoolExecutor().submit(new Runnable() {
            @Override
            public void run() {
                final NetworkResponse response = sendRequest(request);
                if (listener == null) return;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccess) listener.onSuccess(request.requestType, response);
                        else listener.onError(request.requestType, response);
                    }
                });
            }
        });
        return true;
    }
}
