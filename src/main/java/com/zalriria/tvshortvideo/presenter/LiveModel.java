/*
 * Fetches the goods list for one live video and keeps it fresh by polling on a single background
 * thread, delivering results to listeners on the main thread. One static instance is kept. When
 * getInstance is called with a different video id, it tears down the old instance's listeners,
 * executor and pending callbacks and builds a new one. requestGoods runs a single request and
 * hands the unmerged result to its caller's listener. registerNewGoodsListener starts a 3-second
 * poll whose results are merged into goodLists and sent to every registered listener. Polling
 * stops when the last listener deregisters.
 */
package com.zalriria.tvshortvideo.presenter;

import android.os.Handler;
import android.os.Looper;

import com.zalriria.android.tvcommon.base.BaseModel;
import com.zalriria.android.tvcommon.bean.GoodItem;
import com.zalriria.android.tvcommon.delegate.RequestDelegate;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.util.CommonJsonResolver;
import com.zalriria.android.tvcommon.util.TvBuyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class LiveModel extends BaseModel implements LiveContract.ILiveModel {

    /**
     * The video id this instance serves; getInstance compares it to decide whether to reuse the
     * instance.
     */
    String videoId;
    /**
     * Single-thread scheduler that runs both one-shot requests and the poll, so they execute one
     * at a time.
     */
    ScheduledExecutorService executor;
    /**
     * Copy-on-write list, so the main-thread callbacks can iterate it while another thread adds or
     * removes listeners. forceClear sets it to null.
     */
    List<LiveContract.OnGoodsListener> listeners;
    /**
     * Accumulated list. Each poll merges into this same object, and that reference is what
     * listeners receive and what getCurrentList returns.
     */
    List<GoodItem> goodLists;
    /**
     * Handler on the main looper; every listener callback in requestGoods and requestGoodsSync is
     * posted through it.
     */
    Handler callBackHandler;
    /**
     * Reused Runnables. Each poll overwrites their fields before posting, so a run sees the values
     * from the latest poll.
     */
    SuccessCallback successCallback;
    ErrorCallback errorCb;

    /** 当前的Model实例，每次更新直播都会作废,单例被动态维护*/
    static LiveModel instance;

    /**
     * For example, getInstance("a") twice returns the same object, and a following
     * getInstance("b") clears the "a" instance and returns a fresh one.
     */
    public static LiveModel getInstance(String videoId) {
        if(null == instance) {
            instance = new LiveModel(videoId);
        } else {
            if(instance.videoId.equals(videoId)) {
                //同一个Model
            } else {
                instance.forceClear();
                instance = new LiveModel(videoId);
            }
        }
        return instance;
    }

    /**
     * Does nothing when no instance exists; otherwise the next getInstance builds a new model.
     */
    public static void clearInstance() {
        if(null == instance) {
            return;
        }
        instance.forceClear();
        instance = null;
    }

    @Override
    public void requestGoods(String videoId, String itemIndex, LiveContract.OnGoodsListener listener) {
        // With no request delegate, nothing is sent and the listener is never called.
        if (SdkDelegateConfig.getRequestDelegate() == null) {
            return;
        }
        if(executor.isShutdown()) {
            return;
        }
        // The blocking request runs on the executor thread, so it waits behind any poll run in
        // progress.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> paramMap = new HashMap<>();
                paramMap.put("videoId", videoId);
                paramMap.put("itemIndex", itemIndex);
                RequestDelegate.MtopResponse mtopResponse = SdkDelegateConfig.getRequestDelegate().mtopRequest("mtop.taobao.garvotra.tvtaoliveservice.getTaobaoLiveItemList", "1.0", paramMap, false);
                if (mtopResponse.isSuccess()) {
                    String json = mtopResponse.getData();
                    // Goods and both ban flags come from the same JSON; unlike polling, the result
                    // is not merged into goodLists.
                    final List<GoodItem> goods = CommonJsonResolver.resolveLive(json);
                    final boolean isBanned = CommonJsonResolver.resolveLiveBan(json);
                    final boolean isSceneBanned = CommonJsonResolver.resolveLiveSceneBan(json);
                    final Map<String, Object> extras = new HashMap<>();
                    extras.put(LiveContract.VIDEO_BANNED_KEY, isBanned);
                    extras.put(LiveContract.SCENE_BANNED_KEY, isSceneBanned);
                    Runnable callBackSuccess = new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onSuccess(goods, extras);
                            }
                        }
                    };
                    // Posting moves the listener call onto the main thread.
                    callBackHandler.post(callBackSuccess);
                } else {
                    final String err = mtopResponse.getMessage();
                    Runnable callBackFailed = new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onError(err);
                            }
                        }
                    };
                    callBackHandler.post(callBackFailed);
                }
            }
        });
    }

    @Override
    public void registerNewGoodsListener(final String videoId, final LiveContract.OnGoodsListener listener) {
        // A listener already present is not added again, and it does not schedule a second poll.
        boolean isNew = !listeners.contains(listener);
        if (isNew) {
            listeners.add(listener);
        }
        // The replay below parses no response, so both flags are false.
        HashMap<String, Object> extras = new HashMap<>();
        extras.put(LiveContract.VIDEO_BANNED_KEY, false);
        extras.put(LiveContract.SCENE_BANNED_KEY, false);
        //如果已经持有列表，就立刻回调一次所有listener
        if(goodLists.size() > 0) {
            // The replay runs synchronously on the caller's thread, not through callBackHandler.
            for(LiveContract.OnGoodsListener goodsListener : listeners) {
                goodsListener.onSuccess(goodLists, extras);
            }
        }
        // The poll is scheduled only when a newly added listener is the only one present. It runs at
        // once, then every 3 seconds. On a single thread, runs never overlap, and a slow request
        // delays the next run.
        if (isNew && listeners.size() == 1) {
            // The executor is shut down once the last listener leaves, so a new one is needed
            // before polling can restart.
            if (executor.isShutdown()) {
                executor = Executors.newSingleThreadScheduledExecutor();
            }
            executor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    requestGoodsSync(videoId);
                }
            }, 0, 3, TimeUnit.SECONDS);
        }
    }

    /**
     * Runs on the executor thread for each poll tick. It blocks on the request, merges the result
     * into goodLists, then posts one shared callback to every listener.
     */
    private void requestGoodsSync(String videoId) {
        if (SdkDelegateConfig.getRequestDelegate() == null) {
            return;
        }
        TvBuyLog.i("livemore", "requestGoodsSync   id:" + videoId);
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("videoId", videoId);
        RequestDelegate.MtopResponse mtopResponse = SdkDelegateConfig.getRequestDelegate().mtopRequest("mtop.taobao.garvotra.tvtaoliveservice.getTaobaoLiveItemList", "1.0", paramMap, false);
        if (mtopResponse.isSuccess()) {
            String json = mtopResponse.getData();
            List<GoodItem> goods = CommonJsonResolver.resolveLive(json);
            boolean isBanned = CommonJsonResolver.resolveLiveBan(json);
            boolean isSceneBanned = CommonJsonResolver.resolveLiveSceneBan(json);
            // Passes goodLists and the fetched items to GoodItem.merge; listeners then receive
            // goodLists itself, not goods.
            GoodItem.merge(goodLists, goods);
            // A local copy is taken because forceClear can null the field from another thread;
            // null means this instance was cleared, so nothing is posted.
            List<LiveContract.OnGoodsListener> current = listeners;
            if (current == null) {
                return;
            }

            if(successCallback == null) {
                successCallback = new SuccessCallback();
            }
            successCallback.listeners = current;
            successCallback.goodLists = goodLists;
            successCallback.banned = isBanned;
            successCallback.sceneBanned = isSceneBanned;

            callBackHandler.post(successCallback);
        } else {
            List<LiveContract.OnGoodsListener> current = listeners;
            if (current == null) {
                return;
            }
            if(errorCb == null) {
                errorCb = new ErrorCallback();
            }
            errorCb.listeners = current;
            errorCb.msg = mtopResponse.getMessage();
            callBackHandler.post(errorCb);
        }
    }

    /**
     * Private; instances come only from getInstance.
     */
    private LiveModel(String videoId) {

        this.videoId = videoId;
        this.executor = Executors.newSingleThreadScheduledExecutor();
        this.listeners = new CopyOnWriteArrayList<>();
        this.goodLists = new ArrayList<>();
        this.callBackHandler = new Handler(Looper.getMainLooper());
        this.successCallback = new SuccessCallback();
        this.errorCb = new ErrorCallback();
    }

    @Override
    public List<GoodItem> getCurrentList() {
        return this.goodLists;
    }

    /**
     * Removing the last listener shuts the executor down. Polling then stops, and later
     * requestGoods calls on this instance do nothing until a listener registers again.
     */
    @Override
    public void deRegisterNewGoodsListener(LiveContract.OnGoodsListener listener) {
        // listeners is null after forceClear, so deregistering from a cleared instance does
        // nothing.
        if(null == listeners) {
            return;
        }
        if(this.listeners.contains(listener)) {
            this.listeners.remove(listener);
        }
        try{
            if(listeners.size() == 0) {
                executor.shutdown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the outgoing instance from getInstance and clearInstance. It empties goodLists,
     * stops the executor and removes every pending main-thread post, so no stale result reaches a
     * listener.
     */
    private void forceClear() {
        listeners.clear();
        listeners = null;
        goodLists.clear();
        try {
            executor.shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(null != callBackHandler) {
            callBackHandler.removeCallbacksAndMessages(null);
        }
    }

    /** 数据更新的回调 Runnable*/
    private static class SuccessCallback implements Runnable {

        /**
         * Written on the executor thread and read on the main thread when the post runs.
         */
        volatile boolean banned;
        volatile boolean sceneBanned;
        volatile List<GoodItem> goodLists;
        volatile List<LiveContract.OnGoodsListener> listeners;

        @Override
        public void run() {
            // A fresh extras map is built on each run from the last flags written.
            HashMap<String, Object> extras = new HashMap<>();
            extras.put(LiveContract.VIDEO_BANNED_KEY, banned);
            extras.put(LiveContract.SCENE_BANNED_KEY, sceneBanned);
            for(LiveContract.OnGoodsListener listener : listeners) {
                listener.onSuccess(goodLists, extras);
            }
        }
    }

    /** 数据更新失败的回调 Runnable*/
    private static class ErrorCallback implements Runnable {
        /**
         * Filled in by requestGoodsSync on a failed poll, then read on the main thread.
         */
        volatile List<LiveContract.OnGoodsListener> listeners;
        volatile String msg;
        @Override
        public void run() {
            for(LiveContract.OnGoodsListener listener : listeners) {
                listener.onError(msg);
            }
        }
    }
}
