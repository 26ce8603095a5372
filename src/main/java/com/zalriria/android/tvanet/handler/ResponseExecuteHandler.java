/*
 * Runs the Callable stored by RequestExecuteHandler, if any, and turns its exceptions into error
 * results. Interceptors may then replace the result, which is stored on the ExecuteFuture; the
 * method always returns true. Whether a non-empty cached result existed beforehand is recorded on
 * the final result.
 */
package com.zalriria.android.tvanet.handler;

import android.text.TextUtils;

import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.inters.NetworkIntercept;
import com.zalriria.android.tvanet.model.ExecuteFuture;
import com.zalriria.android.tvanet.res.AResult;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeoutException;

public class ResponseExecuteHandler implements ExecuteHandler {

    @Override
    public boolean onHandler(ExecuteFuture execute) {

        final TVANet.Request request = execute.getRequest();

        Callable<AResult> requestCall = execute.getResultFuture();
        AResult result = execute.getResult();
        boolean hasCache = false;
        // hasCache must be captured before the call overwrites result.
        if(result != null && result.isCache() && !TextUtils.isEmpty(result.getData())){
            hasCache = true;
        }

        // Without a Callable, the earlier result passes through unchanged into the interceptors.
        if(requestCall != null){
            try {
                result = requestCall.call();
            } catch (TimeoutException e) {
                // A timeout gives -1003; any other exception gives -1004.
                result = AResult.buildError(-1003, "-1003", "请求异常, 请稍后重试");
            } catch (Exception e) {
                e.printStackTrace();
                result = AResult.buildError(-1004, "-1004", "请求异常, 请稍后重试");
            }
        }

        AResult interceptedResult = null;
        //拦截返回的数据
        for (NetworkIntercept intercept : request.getRequestInterceptList()) {
            interceptedResult = intercept.onAfterIntercept(request.getRequestParam(), result);
            if(interceptedResult != null){ //有一个拦截修改了就处理
                break;
            }
        }

        if(interceptedResult != null){
            result = interceptedResult;
        }

        if(result != null) {
            // A cached result that passes through ends with cache set to false and hasCache set to
            // true.
            result.setCache(false);
            result.setHasCache(hasCache);
        }

        execute.setResult(result);

        return true;
    }
}
