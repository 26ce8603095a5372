/*
 * Opens a gift pack with one network request, sending the user through login first when they are
 * not signed in. exec checks the login state and, when signed out, notifies the optional
 * StartLoginCallback before starting the login flow. It then calls openPack at once, or after
 * login reports code 100; any other login result ends in onCancel. openPack sends the stored ids,
 * maps status "1" to onSuccess and any other result to onFailure, and passes a response report
 * object to the tracker.
 */
package com.zalriria.android.tvvideokit.scene.shop.gift;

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

    public static final String OPEN_PACK_API = "mtop.taobao.garvotra.hermes.giftpack.open";
    public static final String OPEN_PACK_API_V = "1.0";

    public static final String CANCEL_PAY_API= "";
    public static final String CANCEL_PAY_API_V = "1.0";

    /**
     * With a non-null callback, each exec ends in at most one of these three calls; a null
     * callback silently drops the outcome.
     */
    public interface ResultCallback{
        void onSuccess(String theMessage, JSONObject pageLeft);
        void onFailure(String errorCode, String message);
        void onCancel();
    }
    public interface StartLoginCallback{
        void onStartLogin();
    }

    private Context context;
    private String packId;

    private String activityId;
    private String scenes;
    private String configId;
    /**
     * Public and also settable through the setter; it is read only on the signed-out path of exec.
     */
    public StartLoginCallback startLoginCallback;

    public OpenPackBiz(Context context, String scenes, String activityId, String packId, String configId) {
        this.context = context;
        this.packId = packId;
        this.activityId = activityId;
        this.scenes = scenes;
        this.configId = configId;
    }

    public void setStartLoginCallback(StartLoginCallback startLoginCallback) {
        this.startLoginCallback = startLoginCallback;
    }

    public void exec(ResultCallback callback){
        // Login scene 0 is used for both the state check and the login flow.
        if(!UserManager.get().isLogin(0)){
            if(startLoginCallback != null){
                // Fired before toLogin so the caller can react before the login flow begins.
                startLoginCallback.onStartLogin();
            }
            UserManager.get().toLogin(context, 0, new ILoginCallback() {
                @Override
                public void onResult(int loginScene, int loginCode, String errorMsg) {
                    // 100: login succeeded
                    if (loginCode == 100) {
                        // The same callback is carried through login, so the caller sees one
                        // outcome whether or not login was needed.
                        openPack(callback);
                    }else{
                        if(callback != null){
                            callback.onCancel();
                        }
                    }
                }
            });
        }else{
            openPack(callback);
        }
    }

    private void openPack(ResultCallback callback){
        // Every value is a String, and a null id is put into the map unchanged because HashMap
        // allows null values.
        Map<String, Serializable> params = new HashMap<>();
        params.put("packId", packId);
        params.put("activityId", activityId);
        // homeOpen is always "true" for this request.
        params.put("homeOpen", "true");
        params.put("homepageEnv", scenes);
        params.put("configId", configId);

        ARequestParams aRequestParams = new ARequestParams(OPEN_PACK_API, OPEN_PACK_API_V, params);
        TVANet.Request request = TVANet.getRequest().setParams(aRequestParams);
        request.setNetCallback(new LoginNetCallback<JSONObject>() {
            @Override
            public void onResult(AResponse<JSONObject> resp) {
                JSONObject data = resp.getData();
                if(data != null){
                    // status is compared as text: only "1" counts as success, so null or any other
                    // value goes to onFailure with status as the error code and openInfo as the
                    // message.
                    String status = data.getString("status");
                    String theMessage = data.getString("openInfo");
                    data.getString("jump");
                    // report is read before branching so tracking runs after both success and
                    // failure.
                    JSONObject report = data.getJSONObject("report");
                    JSONObject pageLeft = data.getJSONObject("videoPageLeft");
                    if("1".equals(status)){
                        if(callback != null){
                            callback.onSuccess(theMessage, pageLeft);
                        }
                    }else if(callback != null){
                        callback.onFailure(status, theMessage);
                    }
                    //使用统计
                    if(report != null) {
                        TVTracker.onExpose().withReport(report).send();
                    }
                }else{
                    // With no data, the transport error code and message go to onFailure instead
                    // of status and openInfo.
                    if(callback != null){
                        callback.onFailure(resp.getErrorCode(), resp.getErrorMsg());
                    }
                }
            }
        });
        // The request is asynchronous; openPack returns before any callback runs.
        TVANet.getInstance().request(request);
    }

}
