/*
 * Sends audit tracking for a goods item's Action as HTTP GET requests through the shared
 * OkHttpManager. requestMaterial fires the view URL and then fetches the material URL, returning
 * the reply to the caller's callback. resolveMaterialUrl turns that reply into a file URL for
 * items whose app name is "wasu". The view, click and complete requests only log their replies.
 * Each request is skipped when the action is null or its URL is null or empty.
 */
package com.zalriria.android.tvdetail_half.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.tvcommon.bean.GoodItem;
import com.zalriria.android.tvcommon.util.OkHttpManager;
import com.zalriria.android.tvcommon.util.TvBuyLog;

import okhttp3.Request;

public class AuditUtil {
    private static final String TAG = "AuditUtil";
    /**
     * App name that marks items whose material reply is JSON and must be unwrapped.
     */
    private static final String Wasu = "wasu";

    /**
     * For "wasu" items the reply is parsed as JSON, and file_url is returned when code is 1.
     * Otherwise, or for other apps, the raw reply is returned unchanged, so a wasu reply with
     * another code yields the JSON text itself.
     */
    public static String resolveMaterialUrl(GoodItem item, String response) {
        if (Wasu.equals(item.getAppName())) {
            JSONObject json = JSON.parseObject(response);
            // Integer.valueOf(1).equals handles a missing code, for which getInteger returns null,
            // without unboxing.
            if (json != null && Integer.valueOf(1).equals(json.getInteger("code"))) {
                String returnUrl = json.getString("file_url");
                return returnUrl;
            }
        }
        return response;
    }

    public static void requestMaterial(GoodItem.Action action, OkHttpManager.OnHttpCallBack callBack) {
        if (isNeedAudit(action)) {
            String url = action.getMaterial();
            if (!TextUtils.isEmpty(url)) {
                // The view request is sent only when a material URL exists, so an action with a
                // view URL but no material sends nothing from this method.
                requestView(action);
                Request request = OkHttpManager.getManager().createRequest(url, OkHttpManager.RequestMethod.GET);
                OkHttpManager.getManager().getHttpData(request, callBack);
            }
        }
    }

    public static void requestView(GoodItem.Action action) {
        if (isNeedAudit(action)) {
            String url = action.getView();
            if (!TextUtils.isEmpty(url)) {
                Request request = OkHttpManager.getManager().createRequest(url, OkHttpManager.RequestMethod.GET);
                // Fire-and-forget: the callback only logs the reply at error level, and nothing is
                // retried or returned.
                OkHttpManager.getManager().getHttpData(request, new OkHttpManager.OnHttpCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        TvBuyLog.e(TAG, "requestView response:" + response);
                    }

                    @Override
                    public void onFail(String response, String error) {
                        TvBuyLog.e(TAG, "requestView error:" + error + ",response:" + response);
                    }
                });
            }
        }
    }

    public static void requestComplete(GoodItem.Action action) {
        if (isNeedAudit(action)) {
            String url = action.getComplete();
            if (!TextUtils.isEmpty(url)) {
                Request request = OkHttpManager.getManager().createRequest(url, OkHttpManager.RequestMethod.GET);
                OkHttpManager.getManager().getHttpData(request, new OkHttpManager.OnHttpCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        TvBuyLog.e(TAG, "requestComplete response:" + response);
                    }

                    @Override
                    public void onFail(String response, String error) {
                        TvBuyLog.e(TAG, "requestComplete error:" + error + ",response:" + response);
                    }
                });
            }
        }
    }

    public static void requestClick(GoodItem.Action action) {
        if (isNeedAudit(action)) {
            String url = action.getClick();
            if (!TextUtils.isEmpty(url)) {
                Request request = OkHttpManager.getManager().createRequest(url, OkHttpManager.RequestMethod.GET);
                OkHttpManager.getManager().getHttpData(request, new OkHttpManager.OnHttpCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        TvBuyLog.e(TAG, "requestClick response:" + response);
                    }

                    @Override
                    public void onFail(String response, String error) {
                        TvBuyLog.e(TAG, "requestClick error:" + error + ",response:" + response);
                    }
                });
            }
        }
    }

    /**
     * Auditing depends only on the action being present; any non-null action qualifies.
     */
    public static boolean isNeedAudit(GoodItem.Action action) {
        if (action != null) {
            return true;
        }
        return false;
    }

}
