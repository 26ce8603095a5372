/*
 * Asks a live-check API whether video may be played on this device and reports pass or fail to an
 * OnCallback. checkLive sends a request with an empty parameter map, and an interceptor adds a
 * JSON description of the device just before the request goes out; getLiveParamKey builds that
 * JSON once and caches it. A failed check also sends an error report with that cached JSON and the
 * response. After destroy drops the context and callback, a pending response reaches no callback.
 */
package com.zalriria.android.tvcommon.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.garvotra.user.dclib.impl.CPUUtil;
import com.zalriria.android.log.TVLog;
import com.zalriria.android.log.sls.TVLogSLSBuilder;
import com.zalriria.android.tvalibaselib.util.DeviceUtil;
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.inters.NetworkIntercept;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.proxy.IRequestParam;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvanet.res.AResult;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvmeson.am.TVActivityManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;


public class TVVideoChecker {

    private static final String HUASHU_TVID = "03043R989";
    /**
     * Static, so turning the progress toast off affects every instance.
     */
    public static boolean needToast = true;
    private Context context;
    private OnCallback onCallback;

    /**
     * Cache of the device JSON; an empty value means it has not been built yet.
     */
    private String liveParamValue = "";

    public static final String LIVE_CHECK_KEY="mtop.taobao.garvotra.tvtaoliveservice.validCheck";
    public static final String LIVE_CHECK_VERSION="1.0";

    public TVVideoChecker(Context context, OnCallback onCallback) {
        this.context = context;
        this.onCallback = onCallback;
    }

    public void checkLive() {
        if (context == null) {
            return;
        }
        if (needToast && context instanceof Activity) {
            Toast.makeText(context, "正在请求播控牌照方认证...", Toast.LENGTH_SHORT).show();
        }
        // The request starts with no parameters; bizExtParams is added by the interceptor below.
        HashMap<String,Serializable> hashMap=new HashMap();
        TVANet.getInstance().request(
                TVANet.getRequest()
                .setParams(new ARequestParams(LIVE_CHECK_KEY,LIVE_CHECK_VERSION,hashMap))
                .addRequestInterceptList(new NetworkIntercept(){
                    @Override
                    public AResult onPreIntercept(IRequestParam requestParam) {
                        if(requestParam instanceof ARequestParams){
                            Map<String,Serializable> paramsMap=((ARequestParams) requestParam).paramsMap;
                            paramsMap.put("bizExtParams",getLiveParamKey(context));
                        }
                        return super.onPreIntercept(requestParam);
                    }
                })
                .setNetCallback(new ANetCallback<JSONObject>() {
            @Override
            public void onResult(AResponse<JSONObject> response) {
                JSONObject data = response.getData();
                // A missing data object counts as a pass, so the callback gets true when the
                // response carries no data.
                if (data != null) {
                    String status = data.optString("status");
                    String code = data.optString("code");
                    boolean isPass = isHuaShuOK(status, code);
                    if (onCallback != null) {
                        onCallback.onResult(isPass);
                    }
                    // Only failures are reported, and an exception from the report is ignored so
                    // it cannot affect the result already delivered.
                    if (!isPass) {
                        try {
                            reportSLSError(data.toString());
                        } catch (Exception e) {
                        }
                    }

                } else {
                    if (onCallback != null) {
                        onCallback.onResult(true);
                    }
                }
            }
        }));
    }

    /**
     * Error report tagged with scene PLAYER/VIDEO_CHECK, carrying the API name and version, the
     * cached device JSON and the raw response. It uses the current top activity, not the stored
     * context.
     */
    private void reportSLSError(String response) {
        TVLogSLSBuilder sdkLogBuild = TVLogSLSBuilder.build(TVActivityManager.get().getTopActivity());
        sdkLogBuild.withScene("PLAYER", "VIDEO_CHECK");
        sdkLogBuild.withSceneData("api", LIVE_CHECK_KEY+"_"+LIVE_CHECK_VERSION);
        sdkLogBuild.withSceneData("param", liveParamValue);
        sdkLogBuild.withSceneData("response", response);
        TVLog.reportError( sdkLogBuild );
    }

    public void destroy() {
        context = null;
        onCallback = null;
    }

    public String getLiveParamKey(Context context) {
        // Built only on the first call, so later calls return the cached string even if device
        // values change. If any put throws, the keys added before it are still cached.
        if (TextUtils.isEmpty(liveParamValue)) {
            JSONObject jsonObject = new JSONObject();
            try {
                // With a device-info delegate, the tvid suffix and uuid come from it; otherwise a
                // fixed suffix and DeviceUtil's uuid are used.
                if (SdkDelegateConfig.getDeviceInfoDelegate() != null) {
                    jsonObject.put("tvid", HUASHU_TVID + SdkDelegateConfig.getDeviceInfoDelegate().getChannelId());
                    jsonObject.put("uuid", SdkDelegateConfig.getDeviceInfoDelegate().getUUID());
                }else{
                    jsonObject.put("tvid", HUASHU_TVID + "livesdk");
                    jsonObject.put("uuid", DeviceUtil.getUUID());
                }
                jsonObject.put("chip", Build.HARDWARE);
                jsonObject.put("cpuSerial", CPUUtil.getSerial(context));
                jsonObject.put("servVersion", Build.VERSION.SDK_INT);
                jsonObject.put("appName", Utils.getPackageName(context));
                jsonObject.put("appV", Utils.getAppVersionName(context));
                jsonObject.put("manufacturer", "zptvmall");
                jsonObject.put("Devicemodel", Build.MODEL);
                jsonObject.put("wifiMac", Utils.getWifiMac(context));
                jsonObject.put("eth0Mac", Utils.getMacAddress());
            } catch (Exception e) {
                e.printStackTrace();
            }
            liveParamValue = jsonObject.toString();
        }
        return liveParamValue;
    }

    /**
     * The result depends only on code: just "2" fails, so a missing code, read as an empty string,
     * passes. For example, code "2" gives false and code "0" gives true.
     */
    public static boolean isHuaShuOK(String status, String code) {
        return !TextUtils.equals(code,"2");
    }

    public interface OnCallback {
        void onResult(boolean flag);
    }
}
