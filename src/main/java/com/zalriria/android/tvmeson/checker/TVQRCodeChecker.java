/*
 * Polls a QR-token check API per group, keeping each group's current code, callback and pending
 * start in maps keyed by group. startChecker replaces a group's state and posts the first request
 * after one second on the main-thread handler. Each request joins a fetch loop named from the
 * group, and that loop continues only while the group's stored code still matches. pauseChecker,
 * resumeChecker and stopChecker act on the same loop name, and stopChecker also clears the group's
 * maps.
 */
package com.zalriria.android.tvmeson.checker;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zalriria.android.log.TVLog;
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.fetch.TVFetchCallback;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 按分组轮询校验二维码状态
 */
public class TVQRCodeChecker {

    private static final String API = "mtop.taobao.garvotra.TvLive.activity.checkItemQrToken";
    private static final String API_VERSION = "1.0";

    public interface OnCallback {
        void onUpdate(String qrCode, TVQRCodeResult result);
    }

    public static boolean isDebug;
    private static final String TAG = "TVQRCodeChecker";
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Pending first-request runnables per group; entries stay after running and are removed only
     * by the next start or stop.
     */
    private Map<String, Runnable> checkRunnableMap = new HashMap<>();
    private Map<String, OnCallback> callbackMap = new HashMap<>();
    private Map<String, String> qrCodeMap = new HashMap<>();

    /**
     * Joins the parts with a space after each and logs only when isDebug is set.
     */
    private void log(String... message) {
        if (isDebug) {
            StringBuilder sb = new StringBuilder();
            for (String obj : message) {
                sb.append(obj).append(" ");
            }
            TVLog.i(TAG, sb.toString());
        }
    }

    private TVQRCodeChecker() {
    }

    public void startChecker(String group,
                             final String qrCode,
                             OnCallback callback) {
        log("startChecker", group, qrCode);
        callbackMap.remove(group);
        qrCodeMap.remove(group);
        // The old pending start is cancelled, but an already running loop is not. That loop stops
        // at its next onUpdate, unless the new code equals the old one ignoring case.
        Runnable prevRun = checkRunnableMap.remove(group);
        if (prevRun != null) {
            handler.removeCallbacks(prevRun);
        }
        qrCodeMap.put(group, qrCode);
        callbackMap.put(group, callback);
        Runnable run = new Runnable() {
            @Override
            public void run() {
                startQRCodeRequest(group, qrCode);
            }
        };
        checkRunnableMap.put(group, run);
        handler.postDelayed(run, 1000);
    }

    public void resumeChecker(String group) {
        log("resumeChecker", group);
        TVANet.resumeFetch(getNetCode(group));
    }

    public void pauseChecker(String group) {
        log("pauseChecker", group);
        TVANet.pauseFetch(getNetCode(group));
    }

    public void stopChecker(String group) {
        log("stopChecker", group);
        callbackMap.remove(group);
        qrCodeMap.remove(group);
        Runnable prevRun = checkRunnableMap.remove(group);
        if (prevRun != null) {
            handler.removeCallbacks(prevRun);
        }
        TVANet.cancelFetch(getNetCode(group));
    }

    /**
     * Loop and tag name shared by request, pause, resume and cancel; e.g. group "pay" gives
     * "TVQRCodeRequest#pay".
     */
    public String getNetCode(String group) {
        return "TVQRCodeRequest#" + group;
    }

    private void startQRCodeRequest(final String group, final String tmpCode) {
        log("startQRCodeRequest", tmpCode);
        // Empty or null codes are never sent, so starting a group with one schedules a run that
        // does nothing.
        if (TextUtils.isEmpty(tmpCode)) {
            return;
        }
        Map<String, Serializable> parMap = new HashMap<>();
        parMap.put("itemQRCode", tmpCode);
        TVANet.getInstance()
                .request(TVANet.getRequest()
                        .setTag(getNetCode(group))
                        .joinFetchLoop(getNetCode(group), new TVFetchCallback() {
                            @Override
                            public boolean onUpdate() {
                                String curQrCode = qrCodeMap.get(group);
                                log("onUpdate", tmpCode, curQrCode);
                                // After stopChecker the stored code is null, so equalsIgnoreCase
                                // returns false and the loop is not continued; letter case is
                                // ignored in the match.
                                if (tmpCode.equalsIgnoreCase(curQrCode)) {
                                    startQRCodeRequest(group, curQrCode);
                                }
                                return false;
                            }
                        })
                        .setParams(new ARequestParams(API, API_VERSION, parMap))
                        .setNetCallback(new ANetCallback<TVQRCodeResult>() {
                            @Override
                            public void onResult(AResponse<TVQRCodeResult> response) {
                                String curQrCode = qrCodeMap.get(group);
                                log("onResult", tmpCode, curQrCode, " hasData:", String.valueOf(response.getData() != null));
                                TVQRCodeResult result = response.getData();
                                // Null data and results for a code that was replaced or stopped
                                // are dropped without calling back.
                                if (result != null) {
                                    if (tmpCode.equalsIgnoreCase(curQrCode)) {
                                        OnCallback cb = callbackMap.get(group);
                                        if (cb != null) {
                                            cb.onUpdate(tmpCode, result);
                                        }
                                    }
                                }
                            }
                        })
                );
    }

    public static final class Holder {
        private static final TVQRCodeChecker INSTANCE = new TVQRCodeChecker();
    }

    public static TVQRCodeChecker getInstance() {
        return Holder.INSTANCE;
    }
}
