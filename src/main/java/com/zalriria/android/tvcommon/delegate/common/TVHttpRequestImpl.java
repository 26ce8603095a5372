/*
 * Performs a blocking GET on the URL from params.getApi() with the shared OkHttp client and wraps
 * the body text and response headers into an AResult.
 */
package com.zalriria.android.tvcommon.delegate.common;

import com.zalriria.android.tvalibaselib.impl.OkHttpClientUtil;
import com.zalriria.android.tvanet.proxy.AHttpRequestProxy;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.AResult;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

public class TVHttpRequestImpl implements AHttpRequestProxy {
    @Override
    public AResult doRequest(ARequestParams params) {
        try {
            Request request = new Request.Builder().url(params.getApi()).build();
            Response response = OkHttpClientUtil.getOkHttpClient().newCall(request).execute();
            String body = response.body().string();
            Headers headers =  response.headers();
            Map<String,String> headMap = new HashMap<>();
            for(int i = 0; i < headers.size(); i++) {
                // A header name that appears more than once keeps only its last value in the map.
                headMap.put(headers.name(i), headers.value(i));
            }
            // The result always carries code 200, whatever status the server returned.
            return AResult.buildSuccess(200, body).setHeaderMap(headMap);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, such as a bad URL or an I/O failure, becomes the same -1004 error
            // result.
            return AResult.buildError(-1004, "-1004", "请求异常, 请稍后重试");
        }
    }
}
