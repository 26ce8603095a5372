/*
 * A process-wide holder for SLS reporting. A lazily created singleton keeps the reporter, the
 * top-activity callback, common parameters and a per-launch trace id. report() merges these with a
 * builder's event JSON and hands the map to the reporter.
 */
package com.zalriria.android.log.sls;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class TVLogSLSStore {
    private ITopActivity topActivity;
    private ISLSReport slsReport;
    private Map<String, String> commonParams = new HashMap<>();
    private String appTraceId;

    private TVLogSLSStore(){

    }

    public void init(){
        // Only this overload sets appTraceId; init(Context) leaves it null until this runs.
        buildAppTraceID();
    }

    // 绑定topactivity获取方法
    public void bindTopActivityCallback(ITopActivity topActivity){
        this.topActivity = topActivity;
    }

    public void setSlsReport(ISLSReport slsReport) {
        this.slsReport = slsReport;
    }

    public ITopActivity getTopActivity(){
        return topActivity;
    }

    // 生成 app 一次启动生命周期ID
    private void buildAppTraceID(){
        // Gives 32 hex characters: the UUID with its dashes removed.
        appTraceId = UUID.randomUUID().toString().replace("-", "");
    }

    public String getAppTraceId() {
        return appTraceId;
    }

    public void updateCommon(String key, String value){
        if(commonParams != null)
            commonParams.put(key, value);
    }

    public void init(Context context){
        if(commonParams != null)
            commonParams.put("pkgName", context.getPackageName());
    }

    // 数据上报
    public void report(String logName, TVLogSLSBuilder detailBuilder){
        if(slsReport == null){
            // With no reporter bound, the event is dropped and the builder is never serialized.
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.putAll(commonParams);
        // These are put after the common params, so these two keys override common entries of the
        // same name.
        params.put("appTraceId", appTraceId);
        params.put("eventData", detailBuilder.create());
        slsReport.report(logName, params);
    }

    public static TVLogSLSStore get(){
        return Holder.INSTANCE;
    }

    private static class Holder{
        private static final TVLogSLSStore INSTANCE = new TVLogSLSStore();
    }

}
