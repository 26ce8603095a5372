/*
 * Collects per-request network debug text and writes it to TVLog once the response arrives, only
 * while enabled. recordStart opens an entry keyed by API name and logs the API version; recordStop
 * removes that entry, adds request data, timing statistics and response fields, then logs each
 * line separately. The two calls must be paired per API name, and one process-wide instance is
 * shared through getInstance.
 */
package com.zalriria.android.tvcommon.delegate.common;

import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.alibaba.fastjson.JSON;
import com.zalriria.android.log.TVLog;
import com.zalriria.android.tvalibaselib.mtop.GarvoTraNetworkResponse;
import com.zalriria.android.tvalibaselib.request.RequestBkbmBase;
import com.zalriria.android.tvanet.proxy.IRequestParam;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mtopsdk.mtop.util.MtopStatistics;

public class TVANetDebugLog {

    private static final String TAG = "NetDebugLog";

    /**
     * Keyed by API name, not by request, so a second start for the same API replaces the first
     * entry; the concurrent map allows start and stop to run on different threads.
     */
    private Map<String, NetTimeInfo> timeMap = new ConcurrentHashMap<>();

    /**
     * Starts off, so nothing is recorded until setEnable(true); start and stop each check it, and
     * disabling between them leaves the entry in the map.
     */
    private boolean isEnable = false;

    public static class NetTimeInfo {
        /**
         * Lines are joined with newlines here and split on newlines again just before they are
         * logged.
         */
        private StringBuffer logBuffer = new StringBuffer();
        private long startTime = System.currentTimeMillis();

        public NetTimeInfo() {

        }

        public void addLog(String text) {
            logBuffer.append(text);
            logBuffer.append("\n");
        }
    }

    /**
     * 设置开关
     *
     * @param enable true 开 否者关
     */
    public void setEnable(boolean enable) {
        this.isEnable = enable;
    }

    //网络接口日志拦截
    public void recordStart(IRequestParam param) {
        if (!isEnable) {
            return;
        }
        String apiName = param.getANetApi();
        // Drops any stale entry for this API before adding the new one; put would also replace it.
        timeMap.remove(apiName);
        NetTimeInfo timeInfo = new NetTimeInfo();
        timeInfo.addLog("reqapi: " + apiName);

        if (param instanceof RequestBkbmBase) {
            RequestBkbmBase requestBkbmBase = (RequestBkbmBase) param;
            timeInfo.addLog("req.apiVersion: " + requestBkbmBase.apiVersion);
        }
        timeMap.put(apiName, timeInfo);
    }

    //网络接口日志拦截
    public void recordStop(IRequestParam param, NetworkResponse response) {
        if (!isEnable) {
            return;
        }
        String apiName = param.getANetApi();
        // Responses for these two APIs produce no log, and their start entries stay in the map
        // until the next start for the same name replaces them.
        if (("mtop.taobao.garvotra.loopcache.list".equalsIgnoreCase(apiName))
                || ("mtop.taobao.garvotra.TvLive.sdk.update".equalsIgnoreCase(apiName))
        ) {

        } else {
            // Removing rather than reading ensures one start produces at most one log; a stop
            // without a matching start logs nothing.
            NetTimeInfo timeInfo = timeMap.remove(apiName);
            if (timeInfo != null) {

                if (param instanceof RequestBkbmBase) {

                    RequestBkbmBase requestBkbmBase = (RequestBkbmBase) param;
                    if (requestBkbmBase.paramMap == null) {
                        timeInfo.addLog("req.data: null");
                    } else {
                        timeInfo.addLog("req.data: " + JSON.toJSONString(requestBkbmBase.paramMap));
                    }
                }

                if (response == null) {
                    timeInfo.addLog("rsp: null");
                } else {

                    MtopStatistics mtopStat = null;
                    // Timing statistics exist only on the GarvoTraNetworkResponse subtype; other
                    // responses skip the stat lines.
                    if (response instanceof GarvoTraNetworkResponse) {
                        mtopStat = ((GarvoTraNetworkResponse) response).mTopState;
                    }
                    if (mtopStat != null) {
                        timeInfo.addLog("rsp.mtopStat.eagleEyeTraceId: " + mtopStat.eagleEyeTraceId);
                        timeInfo.addLog("rsp.mtopStat.buildParamsTime: " + mtopStat.buildParamsTime + "ms");
                        timeInfo.addLog("rsp.mtopStat.networkExeTime: " + mtopStat.netTotalTime + "ms");
                        timeInfo.addLog("rsp.mtopStat.computeSignTime: " + mtopStat.computeSignTime + "ms");
                        timeInfo.addLog("rsp.mtopStat.totalTime: " + mtopStat.totalTime + "ms");
                    }

                    timeInfo.addLog("rsp.apiSuc: " + response.isSuccess());
                    timeInfo.addLog("rsp.retCode: " + response.errorCode);
                    timeInfo.addLog("rsp.retMsg: " + response.errorMsg);
                    timeInfo.addLog("rsp.responseCode: " + response.httpCode);
                    if (response.jsonData == null) {
                        timeInfo.addLog("rsp.data: null");
                    } else {
                        String rspData = response.jsonData;

                        // Stripping newlines first means the only line breaks left are the chunk
                        // boundaries added below, so the data cannot split into unexpected log
                        // lines.
                        rspData = rspData.replaceAll("\n", "");

                        StringBuilder builder = new StringBuilder();
                        int count = 2000;

                        // Splits long data into pieces of 2000 characters so each becomes its own
                        // log line; e.g. 4500 characters gives totalCount 2 and pieces 0–2000,
                        // 2000–4000 and 4000–4500. At an exact multiple such as 4000, the final
                        // pass appends an empty piece.
                        if (rspData.length() > count) {
                            int totalCount = rspData.length() / count;

                            for (int i = 0; i <= totalCount; i++) {
                                int startCount = i * count;
                                builder.append(rspData.substring(startCount,
                                        Math.min(count * (i + 1), rspData.length())));
                                builder.append("\n");
                            }
                        } else {
                            builder.append(rspData);
                        }

                        timeInfo.addLog("rsp.data: " + builder);
                    }
                }

                // Each buffered line, including each data piece, is sent to TVLog.net as its own
                // call.
                String[] log = timeInfo.logBuffer.toString().split("\n");

                for (String line : log) {
                    TVLog.net(line);
                }

            }
        }
    }

    /**
     * The holder class is initialized on first access, so the instance is created when first used,
     * under the JVM's class-initialization locking.
     */
    public static final class NetTimeLossLogHolder {
        public static final TVANetDebugLog INSTANCE = new TVANetDebugLog();
    }

    public static TVANetDebugLog getInstance() {
        return NetTimeLossLogHolder.INSTANCE;
    }

    private TVANetDebugLog() {

    }

}
