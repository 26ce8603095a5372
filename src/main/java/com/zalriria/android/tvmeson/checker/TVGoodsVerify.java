/*
 * Polls a fixed card-update API for one goods request at a time and passes non-empty response
 * strings to the caller's callback. startCheck sends a request at once when the request is flagged
 * to force an update. Otherwise it posts the request on the main-thread handler after
 * delayCheckTime. Each request joins a fetch loop whose onUpdate sends the next round with
 * forceUpdate set. currentCheckHash records the active request; responses and later rounds are
 * dropped once it no longer equals the request's hashCode, and stopCheck clears it to 0 and
 * cancels the loop.
 */
package com.zalriria.android.tvmeson.checker;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.fetch.TVFetchCallback;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 商品审核
 */
public class TVGoodsVerify {
    private static final String API = "mtop.taobao.garvotra.tvlive.updatecard";
    private static final String API_VERSION = "1.0";

    private long delayCheckTime = 1000l;
    private Handler delayHandler = new Handler(Looper.getMainLooper());
    private Runnable delayRunnable;
    /**
     * Hash of the request being checked, or 0 when none; every callback compares it with
     * verifyReq.hashCode() to drop stale work.
     */
    private int currentCheckHash;

    private TVGoodsVerify() {
    }

    public void startCheck(TVGoodsVerifyReq verifyReq, OnCallback onCallback) {
        if (verifyReq == null) {
            return;
        }
        int hash = verifyReq.hashCode();
        // A different request cancels the old loop first; the same hash keeps the running loop and
        // only reschedules the delayed start.
        if (currentCheckHash != hash) {
            stopCheck();
        }
        currentCheckHash = hash;
        if (delayRunnable != null) {
            delayHandler.removeCallbacks(delayRunnable);
        }
        // Forced requests are sent at once instead of after delayCheckTime (1000 ms).
        if (verifyReq.isForceUpdate()) {
            checkGoodsStatus(verifyReq, onCallback, false);
        } else {
            delayRunnable = new Runnable() {
                @Override
                public void run() {
                    checkGoodsStatus(verifyReq, onCallback, false);
                }
            };
            delayHandler.postDelayed(delayRunnable, delayCheckTime);
        }
    }

    public void stopCheck() {
        if (delayRunnable != null) {
            delayHandler.removeCallbacks(delayRunnable);
        }
        delayRunnable = null;
        currentCheckHash = 0;
        TVANet.cancelFetch(API);
    }

    public void checkGoodsStatus(TVGoodsVerifyReq verifyReq, OnCallback onCallback, boolean forceUpdate) {
        Map<String, Serializable> parMap = new HashMap<>();
        parMap.put("itemSource", verifyReq.getItemSource());
        // Sent as true for every follow-up round, because onUpdate passes true, even when the
        // request itself was not forced.
        parMap.put("forceUpdate", forceUpdate || verifyReq.isForceUpdate());
        parMap.put("fromApiQuery", verifyReq.getFromApiQuery());

        TVANet.getInstance().request(TVANet.getRequest().setParams(new ARequestParams(API, API_VERSION, parMap))
                .joinFetchLoop(API, new TVFetchCallback() {
                    @Override
                    public boolean onUpdate() {
                        //下一轮
                        if (currentCheckHash == verifyReq.hashCode()) {
                            checkGoodsStatus(verifyReq, onCallback, true);
                        }
                        return false;
                    }
                })
                .setNetCallback(new ANetCallback<String>() {
                    @Override
                    public void onResult(AResponse<String> response) {
                        String data = response.getData();
                        if (!TextUtils.isEmpty(data)) {
                            // Position is part of the hash, so calling setPosition on the request
                            // after startCheck also makes its results be dropped here.
                            if (currentCheckHash == verifyReq.hashCode()) {
                                if (onCallback != null) {
                                    onCallback.onResult(verifyReq, data);
                                }
                            }
                        }
                    }
                }));
    }

    public interface OnCallback {
        void onResult(TVGoodsVerifyReq verifyReq, String data);
    }

    public static final class Holder {
        private static final TVGoodsVerify instance = new TVGoodsVerify();
    }

    public static TVGoodsVerify getInstance() {
        return Holder.instance;
    }

}
