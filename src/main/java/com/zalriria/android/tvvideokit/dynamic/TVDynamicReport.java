/*
 * Sends structured log events about dynamic loading. Each static method writes an info line
 * through TVLog and then posts a TVLogSLSBuilder record under the DYNAMIC scene, with its own
 * sub-scene and string fields. Numbers and booleans become strings by concatenation, so false is
 * sent as "false" and a cost of 120 as "120". A null DynamicInfo is accepted wherever one is
 * passed and is reported as the text null or as empty fields. The class holds no state, so the
 * calls can come in any order.
 */
package com.zalriria.android.tvvideokit.dynamic;

import com.zalriria.android.log.TVLog;
import com.zalriria.android.log.sls.TVLogSLSBuilder;
import com.zalriria.android.tvmeson.dynamic.DynamicInfo;

public class TVDynamicReport {


    /**
     * Level constants that callers can pass as errorLevel to reportLoadExceptionReset, which
     * records them as the text 1 or 2.
     */
    public static final int ERROR_LEVEL_NORMAL = 1;
    public static final int ERROR_LEVEL_FATAL = 2;


    private final static String SCENE = "DYNAMIC";

    public static void reportInit(boolean enableDynamic, boolean enableAssetDynamic, boolean enableNetDynamic) {
        TVLog.i("TVDynamicReport", "reportInit: " + enableDynamic + ", " + enableAssetDynamic + ", " + enableNetDynamic);
        TVLogSLSBuilder builder = TVLogSLSBuilder.build()
                .withScene(SCENE, "INIT")
                .withSceneData("enableDynamic", enableDynamic + "")
                .withSceneData("enableAssetDynamic", enableAssetDynamic + "")
                .withSceneData("enableNetDynamic", enableNetDynamic + "");
        TVLog.reportNormal(builder);
    }

    public static void reportSubscribe(boolean loadSuccess, boolean timeOut) {
        TVLog.i("TVDynamicReport", "reportSubscribe: " + loadSuccess + ", " + timeOut);
        TVLogSLSBuilder builder = TVLogSLSBuilder.build()
                .withScene(SCENE, "SUBSCRIBE")
                .withSceneData("loadSuccess", loadSuccess + "")
                .withSceneData("timeOut", timeOut + "");
        TVLog.reportNormal(builder);
    }
    public static void reportLoadExceptionReset(String loadException, int errorLevel, DynamicInfo dynamicInfo) {
        // The info is turned into text once, so the log line and the reported field carry the same
        // string, or the literal null when no info is given.
        String dynamicInfoStr= dynamicInfo == null ? "null" : dynamicInfo.toString();
        TVLog.i("TVDynamicReport", "reportLoadExceptionReset: " + loadException + ", " + dynamicInfoStr);
        TVLogSLSBuilder builder = TVLogSLSBuilder.build()
                .withScene(SCENE, "LOAD_EXCEPTION_RESET")
                .withSceneData("loadException", loadException)
                .withSceneData("errorLevel", errorLevel+"")
                .withSceneData("dynamicInfo", dynamicInfoStr);
        TVLog.reportNormal(builder);
    }


    public static void reportLoadBusiness(int dynamicType, long costTime) {
        TVLog.i("TVDynamicReport", "reportLoadDynamic: " + dynamicType + ", " + costTime);
        TVLogSLSBuilder builder = TVLogSLSBuilder.build()
                .withScene(SCENE, "LOAD_BUSINESS")
                .withSceneData("dynamicType", dynamicType+"")
                .withSceneData("costTime", costTime+"");
        TVLog.reportNormal(builder);
    }


    public static void reportBusinessError(int lifecycle,String businessView, Exception e) {
        // The message starts empty and stays empty for a null exception; otherwise it is the top
        // stack frame, a space, then the exception message.
        String errorMsg = "";
        if(e != null){
            StackTraceElement[] ets =e.getStackTrace();
            // Only the innermost frame is kept. If there are no frames, the text starts with the
            // space, and a null message is appended as the word null.
            if(ets!=null && ets.length>0){
                errorMsg+=ets[0].toString();
            }
            errorMsg+=" ";
            errorMsg+=e.getMessage();
        }

        TVLog.i("TVDynamicReport", "reportBusinessError: " + lifecycle + ", " + businessView + ", " + errorMsg);
        TVLogSLSBuilder builder = TVLogSLSBuilder.build()
                .withScene(SCENE, "LOAD_BUSINESS_ERROR")
                .withSceneData("lifecycle", lifecycle+"")
                .withSceneData("businessView", businessView)
                .withSceneData("errorMsg", errorMsg);
        TVLog.reportNormal(builder);
    }


    public static void reportUpdateDynamic(DynamicInfo dynamicInfo,String type) {
        TVLog.i("TVDynamicReport", "reportUpdateDynamic: " + ( dynamicInfo == null ?"null" : dynamicInfo.toString()));
        // version, hash and name fall back to empty strings when the info is null, while channel
        // is passed through as given, null included.
        TVLogSLSBuilder builder = TVLogSLSBuilder.build()
                .withScene(SCENE, "UPDATE_DYNAMIC")
                .withSceneData("version", dynamicInfo == null ?"" : dynamicInfo.getVersion())
                .withSceneData("hash", dynamicInfo == null ?"" : dynamicInfo.getHash())
                .withSceneData("channel", type)
                .withSceneData("name", dynamicInfo== null?  "" : dynamicInfo.getName());
        TVLog.reportNormal(builder);
    }

    public static void reportInstallDynamic(DynamicInfo dynamicInfo,String type) {
        TVLog.i("TVDynamicReport", "reportInstallDynamic: " + ( dynamicInfo == null ?"null" : dynamicInfo.toString()));
        // Sends the same fields as the update report, under the INSTALL_DYNAMIC sub-scene.
        TVLogSLSBuilder builder = TVLogSLSBuilder.build()
                .withScene(SCENE, "INSTALL_DYNAMIC")
                .withSceneData("version", dynamicInfo == null ?"" : dynamicInfo.getVersion())
                .withSceneData("hash", dynamicInfo == null ?"" : dynamicInfo.getHash())
                .withSceneData("channel", type)
                .withSceneData("name", dynamicInfo== null?  "" : dynamicInfo.getName());
        TVLog.reportNormal(builder);
    }

    public static void reportLoadDynamic(DynamicInfo dynamicInfo,String type) {
        TVLog.i("TVDynamicReport", "reportLoadDynamic: " + ( dynamicInfo == null ?"null" : dynamicInfo.toString()));
        // Sends the same fields again, this time under the LOAD_DYNAMIC sub-scene.
        TVLogSLSBuilder builder = TVLogSLSBuilder.build()
                .withScene(SCENE, "LOAD_DYNAMIC")
                .withSceneData("version", dynamicInfo == null ?"" : dynamicInfo.getVersion())
                .withSceneData("hash", dynamicInfo == null ?"" : dynamicInfo.getHash())
                .withSceneData("channel", type)
                .withSceneData("name", dynamicInfo== null?  "" : dynamicInfo.getName());
        TVLog.reportNormal(builder);
    }
}
