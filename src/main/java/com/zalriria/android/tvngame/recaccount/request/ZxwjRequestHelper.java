/*
 * Sends the account requests of the recommend dialogs. Each public method picks an api and version
 * from the common helper's constants and calls request. request turns the Serializable params into
 * strings, sends them through the MtopRequestHelper given at construction, and returns the answer
 * either as a bean parsed with fastjson or as raw text. Without a request helper, nothing is sent
 * and the callback's onError gets code -1. A null callback means answers and errors are dropped.
 */
package com.zalriria.android.tvngame.recaccount.request;

import com.alibaba.fastjson.JSON;
import com.zalriria.android.tvcommon.zxwj.Bean.OpenBean;
import com.zalriria.android.tvngame.recaccount.Bean.RecommendBean;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The account requests of the recommend and current-account dialogs (open an account, switch to another, leave
 * the account), sent through the page's MtopRequestHelper on the same apis as tvcommon's zxwj helper.
 */
public class ZxwjRequestHelper {

    private final MtopRequestHelper mtopRequestHelper;

    public ZxwjRequestHelper(MtopRequestHelper mtopRequestHelper) {
        this.mtopRequestHelper = mtopRequestHelper;
    }

    /**
     * request fills onError's third argument with the url reported by the mtop error, not with
     * response data.
     */
    public interface RequestCallback<T> {
        void onSuccess(T data);

        void onError(int code, String msg, String data);
    }

    /** Opens the account the row names (showToast: the row shows the answer's message itself or not). */
    public void requestZxwjOpen(boolean showToast, Map<String, Serializable> params, RequestCallback<OpenBean> callback) {
        request(com.zalriria.android.tvcommon.zxwj.request.ZxwjRequestHelper.ZXWJ_OPEN_API,
                com.zalriria.android.tvcommon.zxwj.request.ZxwjRequestHelper.ZXWJ_OPEN_API_VERSION, params, OpenBean.class, callback);
    }

    /** Switches the screen to another account (frameAct says from where, e.g. zxwj_otherslogin). */
    public void requestZxwjSelectAccount(boolean isLogin, String frameAct, Map<String, Serializable> params,
                                         RequestCallback<RecommendBean> callback, Map<String, Serializable> extraParams) {
        // Copies params so the caller's map is left untouched. extraParams then override keys with
        // the same names, and isLogin and frameAct are written last, so they override both.
        Map<String, Serializable> all = params == null ? new HashMap<String, Serializable>() : new HashMap<>(params);
        if (extraParams != null) {
            all.putAll(extraParams);
        }
        // The boolean is sent as "true" or "false" once request applies String.valueOf to it.
        all.put("isLogin", isLogin);
        all.put("frameAct", frameAct);
        request(com.zalriria.android.tvcommon.zxwj.request.ZxwjRequestHelper.ZXWJ_SELECT_API,
                com.zalriria.android.tvcommon.zxwj.request.ZxwjRequestHelper.ZXWJ_SELECT_API_VERSION, all, RecommendBean.class,
                callback);
    }

    /** Leaves the current account; the answer is handed on as its JSON text. */
    public void requestZxwjExitAccount(Map<String, Serializable> params, RequestCallback<String> callback) {
        request(com.zalriria.android.tvcommon.zxwj.request.ZxwjRequestHelper.ZXWJ_EXIT_API,
                com.zalriria.android.tvcommon.zxwj.request.ZxwjRequestHelper.ZXWJ_EXIT_API_VERSION, params, String.class, callback);
    }

    private <T> void request(String api, String version, Map<String, Serializable> params, final Class<T> type,
                             final RequestCallback<T> callback) {
        if (mtopRequestHelper == null) {
            if (callback != null) {
                callback.onError(-1, "no request helper", null);
            }
            return;
        }
        // Every value becomes its String.valueOf text, and null values stay null in the map.
        Map<String, String> holder = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, Serializable> entry : params.entrySet()) {
                holder.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
            }
        }
        mtopRequestHelper.mtopRequest(api, version, holder, false, false, new MtopRequestHelper.MtopRequestListener<Object>() {
            @Override
            public void onSuccess(int id, Object result) {
                if (callback == null) {
                    return;
                }
                String text = result == null ? null : result.toString();
                // For String.class the answer's text is passed through as it is; any other type is
                // parsed from that text by fastjson's JSON.parseObject.
                callback.onSuccess(type == String.class ? type.cast(text) : JSON.parseObject(text, type));
            }

            @Override
            public boolean onError(int id, String url, String msg) {
                if (callback != null) {
                    callback.onError(id, msg, url);
                }
                return true;
            }
        });
    }
}
