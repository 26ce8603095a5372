/*
 * Logs each request at three interceptor hooks and measures the time from the pre-request hook to
 * the cache hook and to the after hook. onPreIntercept stores a start timestamp under a key built
 * from the request. The later hooks look up the same key and log the difference in milliseconds.
 * Each hook still returns the base class result, so timing does not alter what the request chain
 * receives.
 */
package com.yunos.zalriria.biz.request.anet;

import android.text.TextUtils;

import com.zalriria.android.tvanet.inters.NetworkIntercept;
import com.zalriria.android.tvanet.proxy.IRequestParam;
import com.zalriria.android.tvanet.res.AResult;
import com.zalriria.android.tvanet.util.TVANetLog;

import java.util.HashMap;
import java.util.Map;

public class LossTimeIntercept extends NetworkIntercept {

    /**
     * Start time per request key; a later request with the same API and params key overwrites the
     * earlier start time.
     */
    private Map<String, Long> requestTimeMap = new HashMap<>();

    @Override
    public AResult onPreIntercept(IRequestParam request) {
        TVANetLog.i("onPreIntercept -> " + request.toString());
        String apiTimeKey = getTimeKey(request);
        requestTimeMap.put(apiTimeKey, System.currentTimeMillis());
        return super.onPreIntercept(request);
    }

    @Override
    public AResult onAfterCacheIntercept(IRequestParam request, String storageData) {
        TVANetLog.i("onAfterCacheIntercept -> " + request.toString());
        String apiTimeKey = getTimeKey(request);
        Long preTime = requestTimeMap.get(apiTimeKey);
        // Cache time is logged only when a start was recorded and the cache returned non-empty
        // data, so a cache miss logs nothing.
        if (preTime != null && !TextUtils.isEmpty(storageData)) {
            TVANetLog.i("onAfterCacheIntercept lossTime:"+(System.currentTimeMillis()-preTime));
        }

        return super.onAfterCacheIntercept(request, storageData);
    }

    @Override
    public AResult onAfterIntercept(IRequestParam request, AResult obj) {
        TVANetLog.i("onAfterIntercept -> " + request.toString() + "\nResult:" + (obj == null ? "null": obj.toString()));
        String apiTimeKey = getTimeKey(request);
        Long preTime = requestTimeMap.get(apiTimeKey);
        // Without a recorded start for this key, only the request and result are logged.
        if (preTime != null) {
            TVANetLog.i("onAfterIntercept lossTime:"+(System.currentTimeMillis()-preTime));
        }
        return super.onAfterIntercept(request, obj);
    }

    /**
     * Joins the API name and data-params key with "_"; for example, API "a.b" and params key "k1"
     * give "a.b_k1".
     */
    private String getTimeKey(IRequestParam request) {
        return request.getANetApi() + "_" + request.getDataParamsKey();
    }
}
