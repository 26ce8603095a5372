/*
 * Logs each request at its pre, cache and final hooks, and times it by stamping the clock when the
 * request starts and reading that stamp back when a cache result or final result arrives. Start
 * times live in one map keyed by API and data-params key, so onPreIntercept must run first for a
 * duration to be logged. Every hook returns the base class result.
 */
package com.yunos.tvtaobao.biz.request.anet;

import android.text.TextUtils;

import com.zalriria.android.tvanet.inters.NetworkIntercept;
import com.zalriria.android.tvanet.proxy.IRequestParam;
import com.zalriria.android.tvanet.res.AResult;
import com.zalriria.android.tvanet.util.TVANetLog;

import java.util.HashMap;
import java.util.Map;

public class LossTimeIntercept extends NetworkIntercept {

    private Map<String, Long> requestTimeMap = new HashMap<>();

    @Override
    public AResult onPreIntercept(IRequestParam requestParam) {

        TVANetLog.i("onPreIntercept -> " + requestParam.toString());

        String key = getTimeKey(requestParam);
        // A repeat request with the same key overwrites the earlier stamp, so durations are
        // measured from the latest start.
        requestTimeMap.put(key, System.currentTimeMillis());
        return super.onPreIntercept(requestParam);
    }

    @Override
    public AResult onAfterCacheIntercept(IRequestParam requestParam, String cache) {

        TVANetLog.i("onAfterCacheIntercept -> " + requestParam.toString());

        String key = getTimeKey(requestParam);
        Long startTime = requestTimeMap.get(key);
        // Null or empty cache text is treated as no cache hit, so no duration is logged for it.
        if(startTime != null && !TextUtils.isEmpty(cache)){
            TVANetLog.i("onAfterCacheIntercept lossTime:" + (System.currentTimeMillis() - startTime));
        }

        return super.onAfterCacheIntercept(requestParam, cache);
    }

    @Override
    public AResult onAfterIntercept(IRequestParam requestParam, AResult result) {

        TVANetLog.i("onAfterIntercept -> " + requestParam.toString() + "\nResult:" +  ( result == null ? "null" : result.toString() ));

        String key = getTimeKey(requestParam);
        Long startTime = requestTimeMap.get(key);
        // The duration is logged even when the result is null.
        if(startTime != null){
            TVANetLog.i("onAfterIntercept lossTime:" + (System.currentTimeMillis() - startTime));
        }

        return super.onAfterIntercept(requestParam, result);
    }

    private String getTimeKey(IRequestParam requestParam){
        // For example, API "a" with data-params key "b" gives the key "a_b".
        return requestParam.getANetApi() + "_" + requestParam.getDataParamsKey();
    }
}
