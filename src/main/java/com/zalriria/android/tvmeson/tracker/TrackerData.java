/*
 * Builds one tracking event fluently and sends it through TVTracker. send routes ad server events
 * straight to reportForServer. For other events it fills a missing page, lets
 * TVTracker.checkCanBeSend add track_id and page data, then doRealSend merges parameters on the
 * tracker executor and passes them to TVTracker.report. The merge takes dataMap first, then the
 * report JSON's args, then each base report's args, then spm, with later sources overwriting
 * earlier ones; it may also replace args1 and page from the report. The merge reads and writes
 * these fields on the executor thread after send returns.
 */
package com.zalriria.android.tvmeson.tracker;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.zalriria.android.tvviews.json.JSONObject;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 数据参数导入
 */
public class TrackerData {

    /**
     * When true, a page found in the report JSON does not replace page.
     */
    private boolean forcePage = false;
    /**
     * When true, args1 keeps the caller's value instead of the id read from the report JSON.
     */
    private boolean forceArgs1 = false;
    // 调用方设置的 args1
    private String clientArgs1;
    // 期望参数key
    private String withArgsCheck;
    /**
     * JSON strings whose args are merged after the report's, in insertion order; checkCanBeSend
     * adds the page report here.
     */
    private List<String> baseReportList = new LinkedList<>();
    private Map<String, String> dataMap = new HashMap<>();
    // 是否裁切空上报值
    private boolean trimReportArgs = false;

    private String eventType;
    private String page;
    /**
     * Rewritten by margeParamsMap from the report JSON unless forceArgs1 is set, so at send time
     * it can differ from clientArgs1.
     */
    private String args1;
    /**
     * JSON text that may hold page, an id key and an args object, read in margeParamsMap; ad
     * server events pass it on raw.
     */
    private String report;
    private String spm;
    /**
     * Links the event to a page started with TVTracker.startPageTracker.
     */
    private String pageTrackId;

    public TrackerData() {
    }

    public TrackerData(String eventType, String page) {
        this.eventType = eventType;
        this.page = page;
    }

    public TrackerData withPageTrackId(String pageTrackId) {
        this.pageTrackId = pageTrackId;
        return this;
    }

    /**
     * 页面名
     * @param page
     * @return
     */
    public TrackerData withPage(String page) {
        this.page = page;
        return this;
    }

    public TrackerData withPage(String page,boolean forcePage) {
        this.page = page;
        this.forcePage = forcePage;
        return this;
    }

    /**
     * 参数1
     * @param args1
     * @return
     */
    public TrackerData withArgs1(String args1) {
        this.args1 = args1;
        // clientArgs1 keeps the caller's value for the comparison in checkArgsError.
        this.clientArgs1 = args1;
        return this;
    }

    public TrackerData withArgs1(String args1, boolean forceArgs1) {
        this.args1 = args1;
        this.clientArgs1 = args1;
        this.forceArgs1 = forceArgs1;
        return this;
    }

    /**
     * csv 期望参数key
     * @param args
     * @return
     */
    public TrackerData withArgsCheck(String args) {
        this.withArgsCheck = args;
        return this;
    }

    /**
     * 设置 json结构 上传数据
     * @param report
     * @return
     */
    public TrackerData withReport(String report) {
        this.report = report;
        return this;
    }

    public TrackerData withReport(JSONObject report) {
        // A null object leaves any earlier report in place; the same holds for the other
        // JSONObject overloads.
        if (report != null) {
          this.report = report.toString();
        }
        return this;
    }

    public TrackerData withReport(org.json.JSONObject report) {
        if (report != null) {
            this.report = report.toString();
        }
        return this;
    }

    public TrackerData withReport(com.alibaba.fastjson.JSONObject report) {
        if (report != null) {
            this.report = report.toString();
        }
        return this;
    }

    /**
     * 裁剪空数据
     */
    public TrackerData trimReportArgs() {
        this.trimReportArgs = true;
        return this;
    }

    /**
     * 基准 上报内容
     * @param report
     * @return
     */
    public TrackerData withBaseReport(String... report) {
        // A null array is ignored; null or empty entries are kept here and skipped at merge time.
        if (report != null) {
            baseReportList.addAll(Arrays.asList(report));
        }
        return this;
    }

    /**
     * 追加上传的参数
     * @param key
     * @param value
     * @return
     */
    public TrackerData withData(String key, Serializable value) {
        // A null value is stored as null, so trimData can remove it.
        this.dataMap.put(key, value == null ? null : String.valueOf(value));
        return this;
    }

    /**
     * 追加上传的参数
     * @param append
     * @return
     */
    public TrackerData withData(Map<String, String> append) {
        // Existing keys are overwritten; a null map throws from putAll.
        this.dataMap.putAll(append);
        return this;
    }

    /**
     * 追加上传的参数
     * @param append
     * @param force 强制覆盖
     * @return
     */
    public TrackerData withData(Map<String, String> append, boolean force) {
        // With force=false the old entries are put back last, so they win; e.g. {a:1} with append
        // {a:2,b:3} becomes {a:1,b:3}.
        if (force) {
            this.dataMap.putAll(append);
        } else {
            Map<String, String> existing = new HashMap<>(dataMap);
            dataMap.clear();
            dataMap.putAll(append);
            dataMap.putAll(existing);
        }
        return this;
    }

    /**
     * 裁切空值数据
     * @return
     */
    public TrackerData trimData() {
        // Removes only null values; empty strings stay. This is separate from trimReportArgs,
        // which filters report args during the merge.
        if (dataMap != null && !dataMap.isEmpty()) {
            Iterator<Map.Entry<String, String>> iterator = dataMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> next = iterator.next();
                if (next.getValue() == null) {
                    iterator.remove();
                }
            }
        }
        return this;
    }

    /**
     * 添加 spm
     * @param spm
     * @return
     */
    public TrackerData withSpm(String spm) {
        this.spm = spm;
        return this;
    }

    public String getPageTrackId() {
        return pageTrackId;
    }

    /**
     * 数据发送
     */
    public void send() {
        // Ad server events skip page filling, checkCanBeSend and the executor: they go straight to
        // onReportForServer on the calling thread with the raw report.
        if (eventType.startsWith(TVTracker.TYPE_AD_SERVER)) {
            // replace removes every occurrence of the prefix, e.g. ADServer_show becomes show.
            String type = eventType.replace(TVTracker.TYPE_AD_SERVER, "");
            TVTracker.get().reportForServer(type, args1, report);
            return;
        }
        if (TextUtils.isEmpty(page)) {
            page = TVTracker.get().getCurrentPage();
        }
        // Its boolean result is ignored; the call is made for its side effects on dataMap and
        // baseReportList.
        TVTracker.get().checkCanBeSend(this);
        doRealSend();
    }

    /**
     * Does not run checkCanBeSend itself; the wait-queue loop calls that first. The merge runs on
     * the tracker's single-thread executor, so sends keep their submission order.
     */
    public void doRealSend() {
        TVTracker.get().getTrackerService().execute(new Runnable() {
            @Override
            public void run() {
                // 设置参数
                Map<String, String> paramsMap = margeParamsMap();
                // Parameter logging happens only while TVTracker logging is on.
                if (TVTracker.get().isShowLog()) {
                    checkArgsError(paramsMap);
                }
                // 发送
                TVTracker.get().report(eventType, page, args1, paramsMap);
            }
        });
    }

    /**
     * Logs event type, page, args1 and every parameter. Expected keys from withArgsCheck that are
     * found are nulled in mustArgs, so the remaining ones are listed as missing; e.g. "a,b" with
     * only a present lists b. Keys are split on commas without trimming, so "a, b" expects " b".
     */
    private void checkArgsError(Map<String, String> paramsMap) {
        StringBuilder errorReport = new StringBuilder();
        errorReport.append(eventType).append(" - ").append(page).append(" - ").append(args1).append(" args:");
        String[] mustArgs = null;

        if (!TextUtils.isEmpty(withArgsCheck)) {
            mustArgs = withArgsCheck.split(",");
        }
        errorReport.append("{");
        for (Map.Entry<String, String> itr : paramsMap.entrySet()) {
            errorReport.append(itr.getKey()).append(":").append(itr.getValue()).append(" ");
            if (mustArgs != null) {
                for (int i = 0; i < mustArgs.length; i++) {
                    String must = mustArgs[i];
                    if (!TextUtils.isEmpty(must) && must.equals(itr.getKey())) {
                        mustArgs[i] = null;
                        break;
                    }
                }
            }
        }
        errorReport.append("}");
        StringBuilder errorMust = new StringBuilder();

        // Flags when margeParamsMap replaced the caller's args1 with an id from the report.
        if (!TextUtils.isEmpty(clientArgs1) && !clientArgs1.equals(args1)) {
            errorMust.append("arg1有差异: ").append(clientArgs1).append(" reportArgs1: ").append(args1);
        }
        if (mustArgs != null && mustArgs.length > 0) {
            if (errorMust.length() <= 0) {
                errorMust.append(args1);
            }
            errorMust.append(" 缺少args: ").append("{");
            for (String must : mustArgs) {
                if (!TextUtils.isEmpty(must)) {
                    errorMust.append(must).append(" ");
                }
            }
            errorMust.append("}");
        }
        // Error level when errorMust holds anything, info level otherwise.
        if (errorMust.length() > 0) {
            Log.e("TVTracker", errorReport.toString() + "\n" + errorMust.toString());
        } else {
            Log.i("TVTracker", errorReport.toString());
        }
    }

    /**
     * 参数合并
     * @return
     */
    public Map<String, String> margeParamsMap() {
        // Starts from a copy of dataMap so the merge leaves the event's own map unchanged; each
        // later source overwrites equal keys, e.g. k=a in dataMap, k=b in report args and k=c in a
        // base report gives k=c.
        Map<String, String> paramsMap = new HashMap<>();

        if (dataMap != null) {
            paramsMap.putAll(dataMap);
        }

        try {
            if (!TextUtils.isEmpty(report)) {
                com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(report);
                if (jsonObject != null) {
                    // 动态修改 args1
                    if (!forceArgs1) {
                        String newArgs1;
                        // Chooses which report id replaces args1: exposureId, focusId, clickId, or
                        // customId for every other type; an absent or empty id leaves args1 as it
                        // is.
                        switch (eventType) {
                            case TVTracker.TYPE_VIEW_EXPOSE:
                                newArgs1 = jsonObject.getString("exposureId");
                                break;
                            case TVTracker.TYPE_VIEW_FOCUS:
                                newArgs1 = jsonObject.getString("focusId");
                                break;
                            case TVTracker.TYPE_VIEW_CLICK:
                                newArgs1 = jsonObject.getString("clickId");
                                break;
                            default:
                                newArgs1 = jsonObject.getString("customId");
                                break;
                        }
                        if (!TextUtils.isEmpty(newArgs1)) {
                            args1 = newArgs1;
                        }
                    }

                    // 动态修改 页面key
                    if (!forcePage) {
                        String page = jsonObject.getString("page");
                        if (!TextUtils.isEmpty(page)) {
                            this.page = page;
                        }
                    }

                    // If the report has no args object, the resulting exception is caught below:
                    // no report args are added, while the args1 and page changes made above stay.
                    com.alibaba.fastjson.JSONObject jsonArgs = jsonObject.getJSONObject("args");
                    boolean encrypt = jsonArgs.getBooleanValue("encrypt");
                    for (String key : jsonArgs.keySet()) {
                        String value = jsonArgs.getString(key);
                        // The empty check runs on the raw value, before decryption.
                        if (trimReportArgs && TextUtils.isEmpty(value)) {
                            continue;
                        }
                        // A true args.encrypt flag sends every value of this object through
                        // TVTracker.asyncDecryptStr.
                        if (encrypt) {
                            value = TVTracker.get().asyncDecryptStr(value);
                        }
                        paramsMap.put(key, value);
                    }
                }
            }
        } catch (Exception e) {
        }

        // 加入基本参数
        try {
            if (baseReportList != null) {
                for (String baseReport : baseReportList) {
                    if (!TextUtils.isEmpty(baseReport)) {
                        // Each base report is parsed on its own, so one malformed entry is logged
                        // and skipped without losing the others.
                        try {
                            com.alibaba.fastjson.JSONObject baseJson = JSON.parseObject(baseReport);
                            if (baseJson != null) {
                                com.alibaba.fastjson.JSONObject baseArgs = baseJson.getJSONObject("args");
                                for (String key : baseArgs.keySet()) {
                                    String value = baseArgs.getString(key);
                                    if (trimReportArgs && TextUtils.isEmpty(value)) {
                                        continue;
                                    }
                                    paramsMap.put(key, value);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        } catch (Exception e) {
        }

        // 加入 spm
        if (!TextUtils.isEmpty(spm)) {
            // spm is applied last and overrides any spm key from the other sources.
            paramsMap.put("spm", spm);
        }

        return paramsMap;
    }

    public Map<String, String> getDataMap() {
        return dataMap;
    }

    /**
     * Debug text of the main fields; base reports and spm are left out.
     */
    public String getDataLog() {
        return "{" +
                "page='" + page + '\'' +
                ", eventType='" + eventType + '\'' +
                ", args1='" + args1 + '\'' +
                ", report='" + report + '\'' +
                ", dataMap=" + dataMap +
                '}';
    }
}
