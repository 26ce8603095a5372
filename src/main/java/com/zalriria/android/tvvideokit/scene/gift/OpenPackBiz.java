/*
 * Opens one gift pack for the current user, signing them in first when needed. exec checks login
 * state, tells an optional StartLoginCallback just before asking for login, and only after a login
 * result of 100 (or an existing login) sends the open request built from the scene, activity and
 * pack values captured at construction. The network reply is mapped onto ResultCallback: status
 * "1" gives onSuccess, any other status or a missing payload gives onFailure, and any other login
 * result gives onCancel. A report object in the reply is sent as an exposure event whichever
 * status came back.
 */
package com.zalriria.android.tvvideokit.scene.gift;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvmeson.login.ILoginCallback;
import com.zalriria.android.tvmeson.login.LoginNetCallback;
import com.zalriria.android.tvmeson.login.UserManager;
import com.zalriria.android.tvmeson.tracker.TVTracker;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class OpenPackBiz {
    private String packId;
    private String activityId;
    private String scenes;

    public static final String OPEN_PACK_API = "mtop.taobao.garvotra.hermes.giftpack.open";
    public static final String OPEN_PACK_API_V = "1.0";
    public static final String CANCEL_PAY_API = "";
    public static final String CANCEL_PAY_API_V = "1.0";

    private Context context;

    public OpenPackBiz(Context context, String scenes, String activityId, String packId) {
        this.context = context;
        this.packId = packId;
        this.activityId = activityId;
        this.scenes = scenes;
    }

    /**
     * Sends the open request. homeOpen is always "true" and homepageEnv carries the scenes value.
     * The callback may be null, and every branch checks it before use.
     */
    private void openPack(ResultCallback callback) {
        Map<String, Serializable> map = new HashMap<>();
        map.put("packId", packId);
        map.put("activityId", activityId);
        map.put("homeOpen", "true");
        map.put("homepageEnv", scenes);
        ARequestParams params = new ARequestParams(OPEN_PACK_API, OPEN_PACK_API_V, map);
        TVANet.Request request = TVANet.getRequest().setParams(params);
        request.setNetCallback(new LoginNetCallback<JSONObject>() {
            @Override
            public void onResult(AResponse<JSONObject> response) {
                JSONObject data = response.getData();
                if (data != null) {
                    String status = data.getString("status");
                    String openInfo = data.getString("openInfo");
                    data.getString("jump");
                    JSONObject report = data.getJSONObject("report");
                    JSONObject videoPageLeft = data.getJSONObject("videoPageLeft");
                    // The status is compared as a string, so a missing status also counts as
                    // failure. For example, status "2" with openInfo "x" calls onFailure("2",
                    // "x").
                    if ("1".equals(status)) {
                        if (callback != null) {
                            callback.onSuccess(openInfo, videoPageLeft);
                        }
                    } else if (callback != null) {
                        callback.onFailure(status, openInfo);
                    }
                    // The exposure is sent after the callback on both the success and failure
                    // paths, but only when the reply carried data.
                    if (report != null) {
                        TVTracker.onExpose().withReport(report).send();
                    }
                } else {
                    // Without a data payload, the transport's own error code and message are
                    // reported instead of a status.
                    if (callback != null) {
                        callback.onFailure(response.getErrorCode(), response.getErrorMsg());
                    }
                }
            }
        });
        TVANet.getInstance().request(request);
    }

    /**
     * Read only inside exec, so it must be assigned before exec is called for the login notice to
     * fire.
     */
    public StartLoginCallback startLoginCallback;

    public void setStartLoginCallback(StartLoginCallback startLoginCallback) {
        this.startLoginCallback = startLoginCallback;
    }

    public void exec(ResultCallback callback) {
        // Account index 0 is used both for the login check and for the login request.
        if (!UserManager.get().isLogin(0)) {
            if (startLoginCallback != null) {
                startLoginCallback.onStartLogin();
            }
            UserManager.get().toLogin(context, 0, new ILoginCallback() {
                @Override
                public void onResult(int requestCode, int resultCode, String resultMsg) {
                    // Only result code 100 proceeds to open the pack. Every other code reports
                    // onCancel and sends no request.
                    if (resultCode == 100) {
                        openPack(callback);
                    } else {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                }
            });
        } else {
            openPack(callback);
        }
    }

    /**
     * onSuccess receives the reply's openInfo text as tips. onFailure receives either the status
     * and openInfo, or the transport error code and message.
     */
    public interface ResultCallback {
        void onSuccess(String tips, JSONObject videoPageLeft);

        void onFailure(String errorCode, String errorMsg);

        void onCancel();
    }

    public interface StartLoginCallback {
        void onStartLogin();
    }
}
