/*
 * Starts device SDK initialisation after an optional info report, and builds the extra parameters
 * ZPDevice.init receives. initReportInfo runs on the request thread pool; with non-empty params it
 * first sends a ReportInfoRequest and calls ZPDevice.init from both the success and the error
 * callback, so a failed report still leads to init. buildExtParams gathers security tokens,
 * DeviceUtil data and BaseConstant settings. clickReport sends a separate RequestAutoFollowShop
 * request and only logs failures.
 */
package com.zalriria.android.tvalibaselib.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.garvotra.user.dclib.ZPDevice;
import com.garvotra.user.dclib.impl.ZPDeviceImpl;
import com.zalriria.android.tvalibaselib.request.ReportInfoRequest;
import com.zalriria.android.tvalibaselib.request.RequestAutoFollowShop;

import java.util.HashMap;

import mtopsdk.mtop.util.MtopSDKThreadPoolExecutorFactory;

public class ReportInfoUtil {

    /**
     * The callback goes to ZPDevice.init unchanged. If sending the report throws, the exception is
     * printed and init is not called on that path.
     */
    public static void initReportInfo(final Context context, final String params, final ZPDevice.InitCallback callback) {
        MtopSDKThreadPoolExecutorFactory.getRequestThreadPoolExecutor().submit(new Runnable() {
            public void run() {
                try {
                    if (!TextUtils.isEmpty(params)) {

                        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
                            @Override
                            public void onSuccess(int i, NetworkResponse networkResponse) {
                                ZPDevice.init(context, ReportInfoUtil.buildExtParams(context), ZPDeviceImpl.SDKScene.OPEN, callback);
                            }

                            @Override
                            public void onError(int i, NetworkResponse networkResponse) {
                                Log.e("ReportInfoUtil", "reportInfoRequest error:" + networkResponse.errorMsg);
                                ZPDevice.init(context, ReportInfoUtil.buildExtParams(context), ZPDeviceImpl.SDKScene.OPEN, callback);
                            }
                        }, new ReportInfoRequest(params));
                    } else {
                        // Null or empty params skip the report and init directly.
                        ZPDevice.init(context, ReportInfoUtil.buildExtParams(context), ZPDeviceImpl.SDKScene.OPEN, callback);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Built fresh on each call. direction is always present, "landscape" or "vertical" from
     * BaseConstant.isHorizontal. The optional external identifiers and zpDid are added only when
     * non-empty, so an absent value produces no key rather than an empty one.
     */
    public static HashMap<String, String> buildExtParams(Context context){
        HashMap<String, String> extParams = new HashMap<>();

        // The current time in milliseconds, as text, is passed with the app key when requesting
        // wua.
        extParams.put("wua",SecurityUtil.getInstance().getWua(String.valueOf(System.currentTimeMillis()), BaseConstant.appkey));
        extParams.put("umToken",SecurityUtil.getInstance().getUmToken());
        extParams.put("isSimulator",SecurityUtil.getInstance().isSimulator() + "");
        extParams.put("userAgent",DeviceUtil.getAndroidSystem());
        extParams.put("appkey",BaseConstant.appkey);
        extParams.put("subkey",BaseConstant.subAppkey);
        // Null if DeviceUtil.init has not run, since readAppVersion fills this value.
        extParams.put("sdkVersion",DeviceUtil.getSdkVersion());
        extParams.put("business",UTAnalyUtils.Type);
        if(BaseConstant.isHorizontal){
            extParams.put("direction","landscape");
        }else {
            extParams.put("direction","vertical");
        }
        if (!TextUtils.isEmpty(BaseConstant.HISENSE_DEVICE_ID)){
            extParams.put("hisenseDid",BaseConstant.HISENSE_DEVICE_ID);
        }
        if (!TextUtils.isEmpty(BaseConstant.EXTERNAL_SN)){
            extParams.put("externalSn",BaseConstant.EXTERNAL_SN);
        }
        if (!TextUtils.isEmpty(BaseConstant.COOCAA_CHANNEL)){
            extParams.put("coocaaChannel",BaseConstant.COOCAA_CHANNEL);
        }
        if (!TextUtils.isEmpty(BaseConstant.externalDeviceId)){
            extParams.put(BaseConstant.externalDeviceIdKey, BaseConstant.externalDeviceId);
        }
        if (!TextUtils.isEmpty(BaseConstant.externalDeviceType)){
            extParams.put(BaseConstant.externalDeviceTypeKey, BaseConstant.externalDeviceType);
        }
        extParams.put("platform", "SDK");
        String zpDid = ZPDevice.getZpDid(context);
        if (!TextUtils.isEmpty(zpDid)) {
            extParams.put("zpDid", zpDid);
        }
        return extParams;
    }


    /**
     * 上报点击行为
     * @param source
     * @param userId
     * @param shopId
     * @param extParam
     */
    public static void clickReport(String source,String userId, String shopId, String extParam){

        // Success is ignored and errors only logged; callers get no result back.
        RequestAutoFollowShop request = new RequestAutoFollowShop(source,userId,shopId,extParam);
        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int i, NetworkResponse networkResponse) {

            }

            @Override
            public void onError(int i, NetworkResponse networkResponse) {
                Log.e("ReportInfoUtil", "clickReport error:" + networkResponse.errorMsg);
            }
        },request);
    }

}
