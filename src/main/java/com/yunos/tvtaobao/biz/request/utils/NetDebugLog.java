/*
 * Collects debug text for network requests and prints it to logcat, keyed by API name and off
 * until setEnable(true) is called. recordStart creates a NetTimeInfo buffer holding the request's
 * API, version and data; recordStop takes that buffer out of the shared map, appends response
 * status, timing statistics, headers and body, and logs it. Calls must pair up by API name: start
 * first, then stop.
 */
package com.yunos.tvtaobao.biz.request.utils;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.zalriria.android.tvanet.proxy.IRequestParam;
import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.util.MtopStatistics;

public class NetDebugLog {

    private static final String TAG = "NetDebugLog";

    private boolean isEnable = false;

    /**
     * Each entry lives from recordStart until the matching recordStop removes it, so the map holds
     * only requests still in flight.
     */
    private Map<String, NetTimeInfo> timeMap = new ConcurrentHashMap<String, NetTimeInfo>();

    private NetDebugLog() {
    }

    public void setEnable(boolean enable) {
        this.isEnable = enable;
    }

    public void recordStart(IRequestParam request) {
        if (!this.isEnable) {
            return;
        }
        String api = request.getANetApi();
        // Requests share an entry when their API names match, so a new start discards any earlier
        // unfinished entry and only the latest request is logged.
        this.timeMap.remove(api);
        NetTimeInfo timeInfo = new NetTimeInfo();
        timeInfo.addLog("reqapi: " + api);
        // Version and payload can only be read from BaseMtopRequest, so other request types log
        // just their API name.
        if (request instanceof BaseMtopRequest) {
            BaseMtopRequest mtopRequest = (BaseMtopRequest) request;
            timeInfo.addLog("req.apiVersion: " + mtopRequest.getVersion());
            timeInfo.addLog("req.data: " + mtopRequest.getData());
        }
        this.timeMap.put(api, timeInfo);
    }

    public void recordStop(IRequestParam request, MtopResponse response) {
        if (!this.isEnable) {
            return;
        }
        String api = request.getANetApi();
        // Removing the entry means a stop with no prior start, or a repeated stop, logs nothing.
        NetTimeInfo timeInfo = this.timeMap.remove(api);
        if (timeInfo != null) {
            if (response == null) {
                timeInfo.addLog("rsp: null");
            } else {
                MtopStatistics mtopStat = response.getMtopStat();
                if (mtopStat != null) {
                    timeInfo.addLog("rsp.mtopStat.eagleEyeTraceId: " + mtopStat.eagleEyeTraceId);
                    timeInfo.addLog("rsp.mtopStat.buildParamsTime: " + mtopStat.buildParamsTime + "ms");
                    timeInfo.addLog("rsp.mtopStat.networkExeTime: " + mtopStat.netTotalTime + "ms");
                    // Server response time is added only when the network stats object is present.
                    if (mtopStat.netStats != null) {
                        timeInfo.addLog("rsp.mtopStat.serverRT: " + mtopStat.netStats.serverRT + "ms");
                    }
                    timeInfo.addLog("rsp.mtopStat.totalTime: " + mtopStat.totalTime);
                }
                timeInfo.addLog("rsp.apiSuc: " + response.isApiSuccess());
                timeInfo.addLog("rsp.retCode: " + response.getRetCode());
                timeInfo.addLog("rsp.retMsg: " + response.getRetMsg());
                timeInfo.addLog("rsp.responseCode: " + response.getResponseCode());
                timeInfo.addLog("rsp.headerFields: " + JSON.toJSONString(response.getHeaderFields()));
                timeInfo.addLog("rsp.data: " + response.getDataJsonObject());
            }
            // All collected lines go out as one newline-separated debug message.
            Log.d(TAG, timeInfo.logBuffer.toString());
        }
    }

    /**
     * The JVM creates the instance when this holder class is first loaded, which happens on the
     * first getInstance call.
     */
    public static final class NetTimeLossLogHolder {
        public static final NetDebugLog INSTANCE = new NetDebugLog();
    }

    public static NetDebugLog getInstance() {
        return NetTimeLossLogHolder.INSTANCE;
    }


    public static class NetTimeInfo {

        private StringBuffer logBuffer = new StringBuffer();

        private long startTime;

        public NetTimeInfo() {
            this.startTime = System.currentTimeMillis();
        }

        public void addLog(String log) {
            this.logBuffer.append(log).append("\n");
        }
    }
}
