/*
 * Opens a gift pack for the user through a network request, making the user log in first when
 * needed. exec checks the login state; when logged out it notifies startLoginCallback, starts the
 * login flow, and continues to openPack only on login result 100, otherwise it reports a cancel.
 * openPack sends packId and activityId to the open-pack API. When the response has data, it first
 * sends an exposure report for the cell, then either reports success or shows QuickPayDialog with
 * the caller's callback as its result listener. A response without data goes to onFailure with the
 * response's error code and message.
 */
package com.zalriria.android.venuewares.biz;

import android.content.Context;

import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvmeson.login.ILoginCallback;
import com.zalriria.android.tvmeson.login.LoginNetCallback;
import com.zalriria.android.tvmeson.login.UserManager;
import com.zalriria.android.tvmeson.util.TVUtils;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.android.venuewares.view.QuickPayDialog;
import com.zalriria.tvtangram.tangram.structure.BaseCell;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ChoosePackBiz {

    /**
     * Method name and version passed together to ARequestParams in openPack.
     */
    public static final String OPEN_PACK_API = "mtop.taobao.garvotra.hermes.giftpack.open";
    public static final String OPEN_PACK_API_V = "1.0";

    public static final String CANCEL_PAY_API = "";
    public static final String CANCEL_PAY_API_V = "1.0";

    /**
     * Receives the outcome of exec; callers may pass null, in which case every outcome is dropped.
     * The same instance is handed to QuickPayDialog as its result listener.
     */
    public interface ResultCallback {
        void onCancel();

        void onSuccess(String openInfo,boolean jump);

        void onFailure(String code, String msg);
    }

    /**
     * Fired only when exec finds the user logged out, just before the login flow is launched.
     */
    public interface StartLoginCallback {
        void onStartLogin();
    }

    /**
     * Set once in the constructor; activityId and packId go into the request and to the dialog,
     * scenes only to the dialog.
     */
    private Context context;
    private String activityId;
    private String packId;
    private String scenes;

    public StartLoginCallback startLoginCallback;

    public ChoosePackBiz(Context context, String scenes, String activityId, String packId) {
        this.context = context;
        this.packId = packId;
        this.activityId = activityId;
        this.scenes = scenes;
    }

    public void setStartLoginCallback(StartLoginCallback startLoginCallback) {
        this.startLoginCallback = startLoginCallback;
    }

    /**
     * cell is used only to find the UTHelper for the exposure report and may be null.
     */
    public void exec(final ResultCallback callback, final BaseCell cell) {
        if (!UserManager.get().isLogin(0)) {
            if(startLoginCallback!=null){
                startLoginCallback.onStartLogin();
            }
            // Any login result other than 100 counts as a cancel, e.g. 101 leads to onCancel
            // rather than onFailure.
            UserManager.get().toLogin(context, 0, new ILoginCallback() {
                @Override
                public void onResult(int i, int i1, String s) {
                    // 100 means the login succeeded
                    if (i1 == 100) {
                        openPack(callback, cell);
                    } else {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                }
            });
        } else {
            openPack(callback, cell);
        }

    }

    /**
     * For pages that open a pack outside a tangram cell: no cell report is sent.
     */
    public void exec(final ResultCallback callback) {
        exec(callback, null);
    }

    private void openPack(final ResultCallback callback, final BaseCell cell) {
        Map<String, Serializable> map = new HashMap<>();
        map.put("packId", packId);
        map.put("activityId", activityId);

        ARequestParams params = new ARequestParams(OPEN_PACK_API, OPEN_PACK_API_V, map);
        TVANet.Request request = TVANet.getRequest().setParams(params);
        request.setNetCallback(new LoginNetCallback<JSONObject>() {
            @Override
            public void onResult(AResponse<JSONObject> response) {
                // A null data object is the only case reported as failure; a body whose status is
                // neither "1" nor "0" ends with no callback call.
                JSONObject jsonObject = response.getData();
                if (jsonObject != null) {
                    // "1": pack opened, "0": show the quick pay dialog
                    String status = jsonObject.optString("status");
                    String openInfo = jsonObject.optString("openInfo");
                    String jump = jsonObject.optString("jump");
                    String report = jsonObject.optString("report");
                    // The exposure report runs before the status check, so it is sent for every
                    // status, but only with a cell, a UTHelper service and a non-empty report.
                    if (cell != null) {
                        UTHelper utHelper = cell.serviceManager.getService(UTHelper.class);
                        if (utHelper != null && TVUtils.isNotEmpty(report)) {
                            ComponentUtUtil.utExpose(utHelper, report);
                        }
                    }

                    if ("1".equals(status)) {
                        if (callback != null) {
                            // jump is true only when the field is exactly the string "true".
                            callback.onSuccess(openInfo,"true".equals(jump));
                        }
                    } else if ("0".equals(status)) {
                        // The dialog gets the whole response object together with the ids and
                        // scene.
                        QuickPayDialog quickPayDialog = new QuickPayDialog(context);
                        quickPayDialog.setData(activityId, packId, jsonObject);
                        quickPayDialog.setScene(scenes);
                        quickPayDialog.setResultListener(callback);
                        quickPayDialog.show(true);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(response.getErrorCode(), response.getErrorMsg());
                    }
                }
            }
        });
        TVANet.getInstance().request(request);
    }
}
