/*
 * Prepares the network call for a request. Interceptors may short-circuit it with a ready result;
 * otherwise the handler sets the request timeout on ARequestParams and stores a deferred Callable
 * on the ExecuteFuture for a later step to run. It always returns false.
 */
package com.zalriria.android.tvanet.handler;

import android.text.TextUtils;

import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.inters.NetworkIntercept;
import com.zalriria.android.tvanet.model.ExecuteFuture;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.proxy.ARequestProxy;
import com.zalriria.android.tvanet.proxy.ARequestProxyMock;
import com.zalriria.android.tvanet.res.AResult;

import java.util.concurrent.Callable;

/**
 * 发起请求
 */
public class RequestExecuteHandler implements ExecuteHandler {
    @Override
    public boolean onHandler(ExecuteFuture execute) {
        final TVANet.Request request = execute.getRequest();
        AResult result = null;
        // Stops at the first interceptor that returns a result. That result is stored, and no
        // Callable is set.
        for (NetworkIntercept intercept : request.getRequestInterceptList()) {
            result = intercept.onPreIntercept(request.getRequestParam());
            if(result != null){
                break;
            }
        }

        if(result != null){//被拦截
            execute.setResult(result);
        }else {
            // Only ARequestParams carries the timeout; other parameter types are sent unchanged.
            if(request.getRequestParam() instanceof ARequestParams) {
                ((ARequestParams) request.getRequestParam()).setTimeout(request.getTimeoutMills());
            }

            //延迟执行的请求
            Callable<AResult> requestCall = new Callable<AResult>() {
                @Override
                public AResult call() throws Exception {
                    // The proxy is built when the Callable runs, not when it is created.
                    ARequestProxy requestProxy = TVANet.getInstance().getNetServer().buildRequestProxy();
                    String mockData = request.getMockPath();
                    // A null mock result falls back to the real request below.
                    if(!TextUtils.isEmpty(mockData) && requestProxy instanceof ARequestProxyMock){ //有mock路径且支持mock时优先走mock
                        AResult mockResult = ((ARequestProxyMock) requestProxy).doRequestMock(request.getRequestType(), request.getRequestParam(), mockData);
                        if(mockResult != null){
                            return mockResult;
                        }
                    }
                    return requestProxy.doRequest(request.getRequestType(), request.getRequestParam());
                }
            };

            execute.setResultFuture(requestCall);
        }

        return false;
    }

}
