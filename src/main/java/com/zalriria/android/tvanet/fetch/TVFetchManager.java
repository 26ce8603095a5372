/*
 * Keeps a registry of keyed callbacks and polls a remote endpoint on the main looper for newer
 * cache versions of their keys. tryAddFetchLoop and resume register or unpause a callback and arm
 * a single delayed Runnable. remove and pause drop or pause a callback, and once no unpaused
 * callback remains they cancel that Runnable. Each tick reuses or rebuilds the JSON key list and
 * sends one request. The result handler calls onUpdate on callbacks whose version rose, then
 * reposts the Runnable with the gap the server suggests. A non-null fetchRunnable is what marks
 * the loop as running.
 */
package com.zalriria.android.tvanet.fetch;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvanet.util.TVANetLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TVFetchManager {

    private final static String API_FETCH = "mtop.taobao.garvotra.loopcache.list";
    private final static String API_VERSION_FETCH = "1.0";

    //拉取回调
    private Map<String,TVFetchCallback> fetchCallbackMap = new HashMap<>();
    /**
     * Holds keys that remove found no callback for. A later tryAddFetchLoop with such a key still
     * registers the callback but does not arm the loop. resume and every loop stop clear entries
     * from it.
     */
    private List<String> removeFetchList = new ArrayList<>(); //在fetch期间被删除的callback
    private Handler fetchHandler;
    /**
     * Delay between ticks in milliseconds; any server-suggested gap above 100 replaces it.
     */
    private long nextRequestGap = 3 * 1000L; //默认3秒
    /**
     * Non-null while the loop is active; checkFetchLoop uses it to avoid posting a second
     * Runnable.
     */
    private Runnable fetchRunnable;
    /**
     * Cached JSON key list sent with each fetch. tryAddFetchLoop, remove and resume reset it so the
     * next fetch rebuilds it.
     */
    private String cacheFetchList;

    public TVFetchManager() {
        // Ticks are posted to the main looper, so the scheduled work runs on the main thread.
        this.fetchHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 开始加入轮询列表
     *
     * @param key 业务唯一标识
     * @param fetchCallback 拉取回调
     * @param header header
     */
    public void tryAddFetchLoop(String key, TVFetchCallback fetchCallback , Map<String,String> header){

        if(header == null){
            return;
        }

        // The cache key and version come from the response headers. If either header or the
        // business key is empty, the callback is not registered.
        String cacheKey = header.get("MTOP-cachek");
        String kv = header.get("MTOP-cachekv");

        TVANetLog.i("TVFetchManager", "join:"+key+" cachek:"+cacheKey+" cachekv:"+kv);

        if(TextUtils.isEmpty(cacheKey) || TextUtils.isEmpty(kv) || TextUtils.isEmpty(key)){
            return;
        }

        // A version that fails to parse stays 0, so the check below rejects it along with any
        // value under 100, such as "99".
        long cachekv = 0;
        try {
            cachekv = Long.parseLong(kv);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(cachekv < 100){
            return;
        }

        fetchCallback.setBusinessCacheInfo(cacheKey, cachekv);

        if(fetchCallbackMap == null){
            return;
        }

        // Clearing the cached list forces the next tick to rebuild it with this key included.
        cacheFetchList = null;

        fetchCallbackMap.put(key, fetchCallback);


        //如果在fetch结果返回过程中, 被移除了.重新添加 不轮询
        if(removeFetchList.remove(key)) {
            return;
        }

        // Arms the loop only if no Runnable exists yet, so repeated adds do not stack ticks.
        checkFetchLoop();
    }

    /**
     * 移除同一个key的轮询tag
     *
     * @param key 业务唯一标识
     */
    public void remove(String key){

        if(fetchCallbackMap == null){
            return;
        }

        TVANetLog.i("TVFetchManager", "remove:"+key);

        cacheFetchList = null;

        // A miss records the key in removeFetchList so that a later add of the same key does not
        // start polling on its own.
        TVFetchCallback remove = fetchCallbackMap.remove(key);

        if(remove == null){
           removeFetchList.add(key);
        }

        // Stops the loop if the removed callback was the last unpaused one.
        checkCancelByDataEmpty();
    }

    /**
     * 暂停同一个key的轮询tag
     *
     * @param key 业务唯一标识
     */
    public void pause(String key){

        if(fetchCallbackMap == null){
            return;
        }

        TVANetLog.i("TVFetchManager", "pause:"+key);

        TVFetchCallback fetchCallback = fetchCallbackMap.get(key);

        if(fetchCallback != null){
            // cacheFetchList is not reset here, so the list reused by startFetch still holds this
            // key until an add, remove or resume resets it.
            fetchCallback.setPauseFlag(true);
        }

        checkCancelByDataEmpty();

    }

    /**
     * 恢复同一个key的轮询tag
     *
     * @param key 业务唯一标识
     */
    public void resume(String key){

        if(fetchCallbackMap == null){
            return;
        }

        // Clearing the removal marker lets this key arm polling again.
        removeFetchList.remove(key);

        TVANetLog.i("TVFetchManager", "resume:"+key);

        cacheFetchList = null;

        TVFetchCallback fetchCallback = fetchCallbackMap.get(key);

        if(fetchCallback != null){
            fetchCallback.setPauseFlag(false);
        }

        checkFetchLoop();

    }


    /**
     * Schedules the first tick after nextRequestGap. Later ticks are reposted from the request
     * callback, not from here.
     */
    private void checkFetchLoop(){

        if(this.fetchHandler == null){
            return;
        }

        if(this.fetchRunnable != null){
            return;
        }

        this.fetchRunnable = new Runnable() {

            @Override
            public void run() {
                startFetch();
            }
        };

        this.fetchHandler.postDelayed(this.fetchRunnable, this.nextRequestGap);
    }



    /**
     * Stops the loop when the map is empty or every callback is null or paused. It removes the
     * pending Runnable, nulls the field and clears removeFetchList; otherwise scheduling is left
     * alone.
     */
    private void checkCancelByDataEmpty(){

        boolean keepFetchLoop = false;

        if(this.fetchCallbackMap.size() > 0){
            Iterator<Map.Entry<String, TVFetchCallback>> iterator = this.fetchCallbackMap.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, TVFetchCallback> entry = iterator.next();

                TVFetchCallback fetchCallback = entry.getValue();

                if (fetchCallback != null && !fetchCallback.isPauseFlag()) {
                    keepFetchLoop = true;
                    break;
                }
            }
        }

        if(!keepFetchLoop){ // 清除任务

            if(this.fetchRunnable != null){
                this.fetchHandler.removeCallbacks(this.fetchRunnable);
            }

            this.fetchRunnable = null;
            removeFetchList.clear();
        }
    }


    /**
     * Runs one tick. It first re-checks for an active callback and exits if the loop was
     * cancelled, then sends the key list. The Runnable is reposted only from the result callback,
     * and only when handleFetchResult returns true.
     */
    private void startFetch(){

        checkCancelByDataEmpty();

        if(this.fetchRunnable == null){
            return;
        }

        // Stored in the field so that later ticks reuse it until an add, remove or resume resets
        // it.
        cacheFetchList = buildCacheList();

        if(TextUtils.isEmpty(cacheFetchList)){
            checkCancelByDataEmpty();
            return;
        }

        Map<String, Serializable> params = new HashMap<>();
        params.put("cacheKeyList",cacheFetchList);

        TVANetLog.i("TVFetchManager", "startFetch:"+ cacheFetchList);

        TVANet.getInstance().request(TVANet.getRequest().setParams(new ARequestParams(API_FETCH, API_VERSION_FETCH, params)).setNetCallback(new ANetCallback<TVFetchResponse>() {
            @Override
            public void onResult(AResponse<TVFetchResponse> result) {
                // removeCallbacks before postDelayed keeps at most one pending tick. The delay
                // used is the gap handleFetchResult may have just updated.
                if(handleFetchResult(result.getData()) && TVFetchManager.this.fetchRunnable != null && TVFetchManager.this.fetchHandler != null) {
                    TVFetchManager.this.fetchHandler.removeCallbacks(TVFetchManager.this.fetchRunnable);
                    TVFetchManager.this.fetchHandler.postDelayed(TVFetchManager.this.fetchRunnable, TVFetchManager.this.nextRequestGap);
                }
            }
        }));
    }


    /**
     * Returns the cached string until add, remove or resume resets it. Example: one active callback gives
     * [{"cacheKey":"k","cacheVersion":120}].
     */
    private String buildCacheList(){
       if(!TextUtils.isEmpty(cacheFetchList)){
           return cacheFetchList;
       }

       JSONArray cacheKeyArr = null;

       if(this.fetchCallbackMap != null){

            cacheKeyArr = new JSONArray();

            Iterator<Map.Entry<String, TVFetchCallback>> iterator = this.fetchCallbackMap.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, TVFetchCallback> entry = iterator.next();

                TVFetchCallback fetchCallback = entry.getValue();

                if (fetchCallback != null && !fetchCallback.isPauseFlag()) {
                    JSONObject cacheInfo = new JSONObject();
                    cacheInfo.put("cacheKey",fetchCallback.getBusinessCacheKey());
                    cacheInfo.put("cacheVersion",fetchCallback.getBusinessCacheVersion());
                    cacheKeyArr.add(cacheInfo);
                }
            }

       }

       if(cacheKeyArr != null) {
           return cacheKeyArr.toJSONString();
       }

       return null;
    }

    /**
     * Returns true when polling should continue. Null data or a null list only re-checks for
     * active callbacks. Otherwise each result is matched to a callback by cache key, and an
     * unpaused callback whose version rose gets onUpdate; if onUpdate returns false, the callback
     * is removed. Example: stored version 120 and polled version 125 trigger onUpdate; if it
     * returns false and that was the last active callback, the loop stops and false is returned.
     */
    private boolean handleFetchResult(TVFetchResponse data){

        if(data == null){ //无返回数据
            this.checkCancelByDataEmpty();

            if(this.fetchRunnable == null){ //清空了
                return false;
            }

            return true;
        }


        long nextGap = data.getNextTimeGap();

        // A gap of 100 ms or less, including 0, keeps the previous gap.
        if(nextGap > 100L){
            this.nextRequestGap = nextGap;
        }

        List<TVFetchResponse.TVFetchResult> cacheList = data.getCacheList();

        if(cacheList == null){
            this.checkCancelByDataEmpty();

            if(this.fetchRunnable == null){ //清空了
                return false;
            }

            return true;
        }

        for (TVFetchResponse.TVFetchResult result : cacheList) {

            if(result == null){
                continue;
            }

            String cacheKey = result.getCacheKey();
            if (TextUtils.isEmpty(cacheKey)) {
                continue;
            }

            try {
                Map.Entry<String, TVFetchCallback> callbackEntry = findCallback(cacheKey);

                if (callbackEntry == null) {
                    continue;
                }

                TVFetchCallback fetchCallback = callbackEntry.getValue();

                if (fetchCallback != null && !fetchCallback.isPauseFlag()) {

                    // The stored version is not changed here; only setBusinessCacheInfo, called
                    // from tryAddFetchLoop, moves it forward.
                    if (fetchCallback.checkVersion(cacheKey, fetchCallback.getBusinessCacheVersion(), result.getCacheVersion())) {
                        boolean needContinue = fetchCallback.onUpdate();
                        TVANetLog.i("TVFetchManager", "onUpdate", " cacheKey:" + fetchCallback.getBusinessCacheKey(), " NewKv:" + result.getCacheVersion(), " cachekv:" + fetchCallback.getBusinessCacheVersion(), " needContinue:" + needContinue);
                        if (!needContinue) { //不继续轮询
                            // Removes the entry by its registration key, which may differ from the
                            // cache key that matched.
                            fetchCallbackMap.remove(callbackEntry.getKey());
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        //当没有数据时, 则取消轮询
        this.checkCancelByDataEmpty();

        if(this.fetchRunnable == null){ //清空了
            return false;
        }

        return true;
    }

    /**
     * Scans the map linearly and returns the first entry whose callback has this cache key. If two
     * registrations share a cache key, only the first in HashMap iteration order is found.
     */
    private Map.Entry<String, TVFetchCallback> findCallback(String cacheKey){

        if(this.fetchCallbackMap != null){

            Iterator<Map.Entry<String, TVFetchCallback>> iterator = this.fetchCallbackMap.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, TVFetchCallback> entry = iterator.next();

                TVFetchCallback fetchCallback = entry.getValue();

                if (fetchCallback != null && cacheKey.equals(fetchCallback.getBusinessCacheKey())) {
                    return entry;
                }
            }
        }

        return null;
    }

}
