/*
 * A handler step that answers a request from the local cache. It looks up stored data by the
 * request's cache API and parameter keys and deletes entries older than the strategy's validity
 * time. Fresh, non-empty data is either turned into a result by an interceptor or wrapped as a
 * success with code 200. Returns true only when it has set a cached result.
 */
package com.zalriria.android.tvanet.handler;

import android.text.TextUtils;

import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.cache.CacheManager;
import com.zalriria.android.tvanet.cache.CacheNetData;
import com.zalriria.android.tvanet.inters.NetworkIntercept;
import com.zalriria.android.tvanet.model.ExecuteFuture;
import com.zalriria.android.tvanet.res.AResult;

/**
 * 缓存策略节点
 */
public class CacheExecuteHandler implements ExecuteHandler {


    @Override
    public boolean onHandler(ExecuteFuture execute) {
        TVANet.Request request = execute.getRequest();
        // No strategy, or a cache type of 0, means caching is off for this request.
        if(request.getCacheStrategy() == null || request.getCacheStrategy().cacheType == 0){
           return false;
        }

        final String apiKey = request.getCacheAPIKey();
        final String paramKey = request.getCacheParamKey();

        CacheManager cacheManager = CacheManager.getInstance();
        CacheNetData cacheData = cacheManager.findCacheNetData(apiKey, paramKey);

        String cacheDataString = null;
        if(cacheData != null) {

            // The age is measured in milliseconds; for example, data stored 10 s ago with a
            // validityTime of 30000 is still served.
            if (System.currentTimeMillis() - cacheData.getLastTime() <= request.getCacheStrategy().validityTime) { //没过期
                cacheDataString = cacheData.getData();
            } else { //删除
                cacheManager.deleteCacheNetData(apiKey, paramKey);
                // The empty string makes an expired entry fall through to false, the same as a
                // miss.
                cacheDataString = "";
            }

        }

        if(!TextUtils.isEmpty(cacheDataString)){
            AResult result = null;
            // The first interceptor that returns a non-null result wins.
            for (NetworkIntercept intercept : request.getRequestInterceptList()) {
                AResult tempResult = intercept.onAfterCacheIntercept(request.getRequestParam(), cacheDataString);
                if(tempResult != null){
                    result = tempResult;
                    break;
                }
            }

            if(result != null){
                execute.setResult(result);
            }else {
                execute.setResult(AResult.buildSuccess(200, cacheDataString));
            }

            // Marked as cache so that ResponseExecuteHandler can record hasCache from it.
            execute.getResult().setCache(true);

            return true;
        }

        return false;
    }
}
