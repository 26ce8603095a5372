/*
 * Runs two network checks for live video through TVANet. checkLive sends one validation request,
 * adds a JSON describing the device through a pre-request interceptor, and reports one boolean to
 * OnCallback.onResult. liveStatus starts a poll on a main-looper Handler: one second later it asks
 * for the live detail. While the status is "0" it reports playing and polls again every ten
 * seconds. Any other status reports stopped with a tip and ends the loop. checkLiveId and
 * checkGeneration let replies for an old request be dropped, and destroy detaches the callback,
 * handler and runnable.
 */
package com.zalriria.android.tvcommon.util;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.garvotra.user.dclib.impl.CPUUtil;
import com.zalriria.android.tvalibaselib.util.DeviceUtil;
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.inters.NetworkIntercept;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.proxy.IRequestParam;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvanet.res.AResult;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LiveChecker {

    public static final String LIVE_CHECK_KEY = "mtop.taobao.garvotra.tvtaoliveservice.validCheck";
    public static final String LIVE_CHECK_VERSION = "1.0";

    public static final String LIVE_CHECK_STATUS = "mtop.taobao.garvotra.liveservice.getlivedetail";
    public static final String LIVE_CHECK_STATUS_VERSION = "1.0";

    /**
     * Prefix of the tvid field. The channel id, or a fixed suffix when there is no device-info
     * delegate, is added to it.
     */
    private static final String HUASHU_TVID = "03043R989";

    private Context context;
    private LiveChecker.OnCallback onCallback;
    /**
     * Caches the device JSON built by getLiveParamKey. Once it is non-empty, it is reused for the
     * rest of this instance's life.
     */
    private String liveParamValue = "";

    private Handler handler;
    private Runnable checkLiveRunnable;
    private String checkLiveId = "";
    /**
     * Incremented on each liveStatus call. A reply whose captured generation differs belongs to an
     * earlier request and is ignored.
     */
    private int checkGeneration = 0;

    public LiveChecker(Context context, LiveChecker.OnCallback onCallback) {
        this.context = context;
        this.onCallback = onCallback;
        handler = new Handler(Looper.getMainLooper());
        // Reads checkLiveId when it runs instead of capturing it, so it always queries the latest
        // id set by liveStatus.
        checkLiveRunnable = new Runnable() {
            @Override
            public void run() {
                checkLiveStatus(checkLiveId);
            }
        };
    }

    public void checkLive(){
        if (context == null) return;
        // Starts empty. The interceptor adds bizExtParams to the request's params map before the
        // request is sent.
        final Map<String, Serializable> postMap = new HashMap<>();
        TVANet.getInstance().request(TVANet.getRequest().
            setParams(new ARequestParams(LIVE_CHECK_KEY, LIVE_CHECK_VERSION, postMap)).
            addRequestInterceptList(new NetworkIntercept() {
                @Override
                public AResult onPreIntercept(IRequestParam requestParam) {
                    if (requestParam instanceof ARequestParams) {
                        Map<String, Serializable> postMap = ((ARequestParams)requestParam).paramsMap;
                        postMap.put("bizExtParams", getLiveParamKey(context));
                    }
                    return super.onPreIntercept(requestParam);
                }
            }).setNetCallback(new ANetCallback<JSONObject>() {
                @Override
                public void onResult(AResponse<JSONObject> response) {
                    JSONObject liveJSONObject = response.getData();
                    // With data, status and code decide the result through isHuaShuOK. With no
                    // data, the callback still receives true.
                    if (liveJSONObject != null) {
                        String status = liveJSONObject.optString("status");
                        String code = liveJSONObject.optString("code");
                        boolean isHuaShuOK = isHuaShuOK(status, code);
                        if (onCallback != null) {
                            onCallback.onResult(isHuaShuOK);
                        }
                    } else {
                        if (onCallback != null) {
                            onCallback.onResult(true);
                        }
                    }
                }
            })
        );
    }


    /**
     * 支持live视频是否播放的状态判断
     * @param liveId
     */
    public void liveStatus(String liveId){
        // Does nothing after destroy, because destroy nulls both fields.
        if (handler != null && checkLiveRunnable != null){
            // Cancels any poll still queued for the previous id, so this method never leaves two
            // poll chains scheduled.
            handler.removeCallbacks(checkLiveRunnable);
            checkGeneration++;
            checkLiveId = liveId;
            // An empty id only stops polling: the old runnable is removed and nothing new is
            // posted.
            if (!TextUtils.isEmpty(checkLiveId)) {
                handler.postDelayed(checkLiveRunnable, 1000);
            }
        }
    }

    private void checkLiveStatus(final String liveId) {
        // Captured before the request so the reply can tell whether liveStatus was called again
        // while it was in flight.
        final int generation = checkGeneration;
        Map<String, Serializable> postMap = new HashMap<>();
        postMap.put("liveId", liveId);
        TVANet tvaNet = TVANet.getInstance();
        tvaNet.request(TVANet.getRequest().
            setParams(new ARequestParams(LIVE_CHECK_STATUS, LIVE_CHECK_STATUS_VERSION, postMap)).
            setNetCallback(new ANetCallback<JSONObject>() {
                @Override
                public void onResult(AResponse<JSONObject> response) {
                    JSONObject liveJSONObject = response.getData();
                    //如果是已经切换则return
                    if (!liveId.equals(checkLiveId) || generation != checkGeneration)
                        return;
                    // A null payload reports nothing and schedules no further poll, so polling
                    // stops here.
                    if (liveJSONObject != null) {
                        String status = liveJSONObject.optString("status");
                        String tip = null;
                        if ("0".equals(status)) {//没关播
                            if (onCallback != null) {
                                onCallback.onLiveStatus(true, status, tip);
                            }
                            // Posts the same runnable again 10,000 ms later, which keeps the loop
                            // going while the status stays "0".
                            if (handler != null && checkLiveRunnable != null) {
                                handler.postDelayed(checkLiveRunnable, 1000 * 10);
                            }
                        } else {//关播
                            // Example: status "2" or "3" gets the not-yet-started tip, while "1"
                            // or an empty status gets the ended tip. Both report false.
                            if ("3".equals(status) || "2".equals(status)) {
                                tip = "本场还未开始\n请浏览其他视频";
                            } else {
                                tip = "本场已结束";
                            }
                            if (onCallback != null) {
                                onCallback.onLiveStatus(false, status, tip);
                            }
                        }
                    }
                }
            })
        );
    }


    public void destroy() {
        context = null;
        onCallback = null;
        // Removes any queued poll before the fields are nulled, so a pending run cannot fire
        // afterwards.
        handler.removeCallbacks(checkLiveRunnable);
        checkLiveRunnable = null;
        handler = null;
    }


    public String getLiveParamKey(Context ctx){
        // Built only once: later calls return the cached string even if they pass a different ctx.
        if (TextUtils.isEmpty(liveParamValue)) {
            JSONObject object = new JSONObject();
            // A failure while filling the object is printed, and the fields added so far are still
            // cached.
            try {
                // Without a device-info delegate, tvid gets a fixed suffix and uuid comes from
                // DeviceUtil.
                if (SdkDelegateConfig.getDeviceInfoDelegate() != null) {
                    object.put("tvid", HUASHU_TVID + SdkDelegateConfig.getDeviceInfoDelegate().getChannelId());
                } else {
                    object.put("tvid", HUASHU_TVID + "livesdk");
                }
                if (SdkDelegateConfig.getDeviceInfoDelegate() != null) {
                    object.put("uuid", SdkDelegateConfig.getDeviceInfoDelegate().getUUID());
                } else {
                    object.put("uuid", DeviceUtil.getUUID());
                }
                object.put("chip", Build.HARDWARE);
                object.put("cpuSerial", CPUUtil.getSerial(ctx));
                // servVersion holds the platform API level as a number.
                object.put("servVersion", Build.VERSION.SDK_INT);
                object.put("appName", Utils.getPackageName(ctx));
                object.put("appV", Utils.getAppVersionName(ctx));
                object.put("manufacturer", "zptvmall");
                object.put("Devicemodel", Build.MODEL);
                object.put("wifiMac",Utils.getWifiMac(ctx));
                object.put("eth0Mac",Utils.getMacAddress());
            } catch (Exception e) {
                e.printStackTrace();
            }
            liveParamValue = object.toString();
        }
        return liveParamValue;
    }

    /**
     * 根据校验返回的status和code判断是否可播放
     * @param status
     * @param code
     * @return
     */
    public static boolean isHuaShuOK(String status, String code) {
        // Returns true if either field matches. For example, status "500" with code "7" passes,
        // while status "401" with code "2" fails.
        return "200".equals(status) || "403".equals(status) ||
                "404".equals(status) || "500".equals(status) ||
                "0".equals(code) || "1".equals(code);
    }

    public interface OnCallback {
        void onResult(final boolean status);

        void onLiveStatus(final boolean status, final String state, final String tip);
    }

    /**
     * 是不是淘宝live视频
     * @param type
     * @return
     */
    public static boolean isLiveMedia(String type) {
        // Only these two exact strings count. The match is case-sensitive, and null returns false.
        if ("TYPE_LIVE".equals(type) || "TAOBAO_WEBCAST".equals(type)) {
            return true;
        } else{
            return false;
        }
    }
}
