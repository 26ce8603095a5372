/*
 * Central singleton that collects tracking events and hands them to a registered ITrackerReport.
 * Pages register their data through startPageTracker, which stores it in a 20-entry cache keyed by
 * getObjectKey and returns a page track id. Events that carry that id later receive a combined
 * track_id plus the page's report and args in checkCanBeSend. Events are assembled on a
 * single-thread executor and then delivered either directly on that thread or posted to the main
 * looper, depending on asyncReport. Queued events are drained by a main-looper loop that rechecks
 * every checkLoopTimeDuration milliseconds while the queue is non-empty.
 */
package com.zalriria.android.tvmeson.tracker;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TVTracker {

    /**
     * Event type names stored in TrackerData.eventType; TrackerData.margeParamsMap picks the args1
     * source key for Click, Focus and Expose, and uses customId for every other type.
     */
    public static final String TYPE_PAGE_ENTER = "PageEnter";
    public static final String TYPE_PAGE_EXIT = "PageExit";
    public static final String TYPE_PAGE_ENTER_SELF = "PageEnterSelf";
    public static final String TYPE_PAGE_EXIT_SELF = "PageExitSelf";
    public static final String TYPE_VIEW_CLICK = "Click";
    public static final String TYPE_VIEW_FOCUS = "Focus";
    public static final String TYPE_VIEW_EXPOSE = "Expose";

    public static final String TYPE_CUSTOM_NORMAL = "Custom";
    public static final String TYPE_CUSTOM_VIDEO_BEGIN = "VideoBegin";
    public static final String TYPE_CUSTOM_VIDEO_END = "VideoEnd";

    public static final String TYPE_MONITOR_COUNT = "MonitorCount";

    /**
     * Prefix for ad server events: onADServer prepends it and TrackerData.send strips it, routing
     * such events to reportForServer instead of report.
     */
    public static final String TYPE_AD_SERVER = "ADServer_";

    private boolean showLog = false;

    /**
     * When true, report calls onReport on the calling thread, which is the executor worker when
     * reached from TrackerData.doRealSend; when false, the call is posted to the main looper.
     */
    private boolean asyncReport = false;
    private ITrackerReport trackerReport;
    /**
     * Generated once by the constructor and reused as the first part of every track_id.
     */
    private String appLifeId;
    private ExecutorService trackerService;
    /**
     * Main-looper handler, needed both for posted reports and for the wait-queue loop in
     * checkStartRunnable.
     */
    private Handler trackerHandler;
    // 缓存页面采集数据上传参数
    private TrackerLruCache<String, TrackerPageCache> pageDataLruCache = new TrackerLruCache<>(20);
    /**
     * Events waiting for checkCanBeSend; drained by checkWaitDataCanBeSend, which runs on the main
     * looper.
     */
    private List<TrackerData> waitTrackerDataList = new LinkedList<>();
    /**
     * Non-null exactly while a check loop is scheduled; checkStartRunnable uses it to avoid
     * starting a second loop.
     */
    private Runnable checkLoopRunnable;
    /**
     * Delay in milliseconds before each pass of the wait-queue loop.
     */
    private long checkLoopTimeDuration = 1000;

    /**
     * Digit alphabet for encodeBase62: indexes 0 to 61 map to 0-9, A-Z, a-z.
     */
    private static final char[] BASE62 = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".toCharArray();

    /**
     * Private so the only instance is Holder.instance; the constructor fixes appLifeId at
     * creation.
     */
    private TVTracker() {
        getAppLifeId();
    }

    /**
     * Creates the single-thread executor if none exists yet, and a new main-looper handler. Work
     * submitted afterwards runs in order on that one worker.
     */
    public void registerReport(ITrackerReport trackerReport) {
        // Registering again replaces the previous receiver; unRegisterReport clears it so later
        // reports are dropped.
        this.trackerReport = trackerReport;
        if (trackerService == null) {
            trackerService = Executors.newSingleThreadExecutor();
        }
        trackerHandler = new Handler(Looper.getMainLooper());
    }

    private void buildAppLifeId() {
        // Only fills appLifeId when it is empty, so the id stays fixed for the life of the
        // instance.
        if (TextUtils.isEmpty(appLifeId)) {
            appLifeId = generateShortUUID();
        }
    }

    /**
     * app生命周期id
     * @return
     */
    public String getAppLifeId() {
        buildAppLifeId();
        return appLifeId;
    }

    /**
     * Gives the page a new track id, stores it on data (withPageLifeId returns the same object)
     * and caches data under the page key, replacing any earlier entry for that key. Callers pass
     * the returned id to TrackerData.withPageTrackId so checkCanBeSend can find this page data.
     */
    public String startPageTracker(Object page, TrackerPageCache data) {
        String pageLifeId = generateShortUUID();
        String typeName = getObjectKey(page);
        TrackerPageCache trackerPageCache = data.withPageLifeId(pageLifeId);
        pageDataLruCache.put(typeName, trackerPageCache);
        return pageLifeId;
    }

    /**
     * Only computes the page key; the cached page data is left in pageDataLruCache.
     */
    public String stopPageTracker(Object page) {
        String objectKey = getObjectKey(page);
        return objectKey;
    }

    /**
     * 获取页面生命周期id, 页面使用
     * @param page
     * @return
     */
    public String getPageTrackerId(Object page) {
        // Returns null when the page was never started or its entry is gone from the cache.
        String typeName = getObjectKey(page);
        TrackerPageCache trackerPageCache = pageDataLruCache.get(typeName);
        if (trackerPageCache != null) {
            return trackerPageCache.getPageTrackId();
        }
        return null;
    }

    /**
     * Strings are used as they are and Integer, Float and Double become their text, so 42 and "42"
     * share a key; other objects get simple class name, underscore and hashCode, e.g.
     * HomeFragment_1234. A null obj throws NullPointerException from getClass.
     */
    public String getObjectKey(Object obj) {
        return obj instanceof String ? (String) obj
                : (obj instanceof Integer || obj instanceof Float || obj instanceof Double) ? String.valueOf(obj) : obj.getClass().getSimpleName() + "_" + obj.hashCode();
    }

    /**
     * Every path returns true. As a side effect, an event with a page track id and no track_id yet
     * gets track_id = appLifeId.pageTrackId.newId, e.g. "A.P.L", plus the page's report and args.
     */
    public boolean checkCanBeSend(TrackerData data) {
        // 检查页面
        if (data == null) {
            return true;
        }
        String pageTrackId = data.getPageTrackId();
        if (TextUtils.isEmpty(pageTrackId)) {
            // Events without a page track id go out without track_id or page data.
            return true;
        }
        Map<String, String> dataMap = data.getDataMap();
        if (dataMap != null) {
            String trackId = dataMap.get("track_id");
            // A present track_id means the event was already filled, so page data is not merged a
            // second time.
            if(!TextUtils.isEmpty(trackId)){
                // 可发送
                return true;
            }
        }
        String layerTrackId = generateShortUUID();
        data.withData("track_id", getAppLifeId() + "." + pageTrackId + "." + layerTrackId);

        // 填入页面参数
        TrackerPageCache pageData = getTrackerPageByTrackId(pageTrackId);
        if (pageData != null ) {
            data.withBaseReport(pageData.getPageReport());
            // force=false keeps the keys the event already set; page args only fill gaps.
            data.withData(pageData.getPageArgsMap(), false);
        }
        return true;
    }

    public void addWaitTrackerData(TrackerData trackerData) {
        // Skips an event that is already queued, so a repeated add does not send it twice.
        if (!waitTrackerDataList.contains(trackerData)) {
            waitTrackerDataList.add(trackerData);
            checkStartRunnable();
        }
    }

    private void checkStartRunnable() {
        if (!waitTrackerDataList.isEmpty()) {
            // The loop starts only when a handler exists and no loop is scheduled; without a
            // handler, items wait until a later add finds one.
            if (trackerHandler != null && checkLoopRunnable == null) {
                checkLoopRunnable = new Runnable() {
                    @Override
                    public void run() {
                        checkWaitDataCanBeSend();
                        // Reschedules itself while items remain; clearing checkLoopRunnable when
                        // the queue empties lets the next addWaitTrackerData start a new loop.
                        if (!waitTrackerDataList.isEmpty()) {
                            trackerHandler.postDelayed(checkLoopRunnable, checkLoopTimeDuration);
                        } else {
                            checkLoopRunnable = null;
                        }
                    }
                };
                // The first pass runs after checkLoopTimeDuration, not immediately.
                trackerHandler.postDelayed(checkLoopRunnable, checkLoopTimeDuration);
            }
        }
    }

    private void checkWaitDataCanBeSend() {
        if (waitTrackerDataList != null) {
            for (int i = 0; i < waitTrackerDataList.size(); i++) {
                TrackerData trackerData = waitTrackerDataList.get(i);
                if (checkCanBeSend(trackerData)) {
                    // Decrementing i after remove keeps the index on the element that shifted into
                    // slot i; the send itself goes to the executor through doRealSend.
                    waitTrackerDataList.remove(i);
                    i--;
                    trackerData.doRealSend();
                }
            }
        }
    }

    /**
     * 查找指定页面生命周期数据
     * @param pageTrackId
     * @param <D>
     * @return
     */
    public <D extends TrackerPageCache> D getTrackerPageByTrackId(String pageTrackId) {
        // Linear scan of the cache comparing each entry's track id with pageTrackId; any exception
        // while scanning yields null.
        if (TextUtils.isEmpty(pageTrackId)) {
            return null;
        }
        try {
            Map<String, TrackerPageCache> map = pageDataLruCache.snapshot();
            for (String key : map.keySet()) {
                TrackerPageCache vo = pageDataLruCache.get(key);
                if (vo == null) {
                    continue;
                }
                String trackId = vo.getPageTrackId();
                if (TextUtils.isEmpty(trackId)) {
                    continue;
                }
                if (trackId.equals(pageTrackId)) {
                    return (D) vo;
                }
            }
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * 根据页面 key 查找数据
     * @param page
     * @param <D>
     * @return
     */
    public <D extends TrackerPageCache> D getTrackerPageByPage(Object page) {
        // Direct lookup by getObjectKey; null when absent or on any exception.
        String typeName = getObjectKey(page);
        try {
            TrackerPageCache trackerPageCache = pageDataLruCache.get(typeName);
            if (trackerPageCache != null) {
                return (D) trackerPageCache;
            }
        } catch (Throwable e) {
        }
        return null;
    }

    public void unRegisterReport() {
        this.trackerReport = null;
    }

    public void setShowLog(boolean showLog) {
        this.showLog = showLog;
    }

    public boolean isShowLog() {
        return showLog;
    }

    public void setAsyncReport(boolean asyncReport) {
        this.asyncReport = asyncReport;
    }

    public boolean isAsyncReport() {
        return this.asyncReport;
    }

    /**
     * Lazily creates the executor if registerReport has not run yet.
     */
    public ExecutorService getTrackerService() {
        if (trackerService == null) {
            trackerService = Executors.newSingleThreadExecutor();
        }
        return trackerService;
    }

    /**
     * Lazily creates the handler, so report can post even before registerReport.
     */
    public Handler getTrackerHandler() {
        if (trackerHandler == null) {
            trackerHandler = new Handler(Looper.getMainLooper());
        }
        return trackerHandler;
    }

    public void report(final String type, final String page, final String key, final Map<String, String> paramsMap) {
        if (isAsyncReport()) {
            // Reads the field once into a local so a concurrent unRegisterReport cannot null it
            // between the check and the call.
            ITrackerReport trackerReport = this.trackerReport;
            if (trackerReport != null) {
                trackerReport.onReport(type, page, key, paramsMap);
            }
        } else {
            getTrackerHandler().post(new Runnable() {
                @Override
                public void run() {
                    // This branch reads the field when the posted task runs, so unregistering
                    // before then drops the event.
                    if (trackerReport != null) {
                        trackerReport.onReport(type, page, key, paramsMap);
                    }
                }
            });
        }
    }

    /**
     * 广告服务器上报
     * @param type
     * @param args1
     * @param report
     */
    public void reportForServer(final String type, final String args1, final String report) {
        ITrackerReport trackerReport = this.trackerReport;
        if (trackerReport != null) {
            trackerReport.onReportForServer(type, args1, report);
        }
    }

    /**
     * Runs synchronously on the calling thread; returns str unchanged when no receiver is
     * registered.
     */
    public String asyncDecryptStr(String str) {
        ITrackerReport trackerReport = this.trackerReport;
        if (trackerReport != null) {
            return trackerReport.asyncDecryptStr(str);
        }
        return str;
    }

    /**
     * Uses the full class name, unlike getObjectKey's simple name, so keys from the two methods
     * use different formats.
     */
    public String getObjKey(Object obj) {
        return obj.getClass().getName() + "_" + obj.hashCode();
    }

    public interface OnDataCallback {
        void asyncGet(Map<String, String> paramMap);
    }

    public String getCurrentPage() {
        // Empty string when no receiver is registered; TrackerData.send uses this to fill a
        // missing page.
        return get().trackerReport != null ? get().trackerReport.getCurrentPage():"";
    }

    public static TrackerData onPageEnter(String page) {
        return new TrackerData(TYPE_PAGE_ENTER, page);
    }

    public static TrackerData onPageExit(String page) {
        return new TrackerData(TYPE_PAGE_EXIT, page);
    }

    public static TrackerData onPageEnterSelf(String page) {
        return new TrackerData(TYPE_PAGE_ENTER_SELF, page);
    }

    public static TrackerData onPageExitSelf(String page) {
        return new TrackerData(TYPE_PAGE_EXIT_SELF, page);
    }

    public static TrackerData onExpose() {
        // View events start with no page; send fills it from getCurrentPage unless withPage or the
        // report JSON sets one.
        return new TrackerData(TYPE_VIEW_EXPOSE, null);
    }

    public static TrackerData onFocus() {
        return new TrackerData(TYPE_VIEW_FOCUS, null);
    }

    public static TrackerData onClick() {
        return new TrackerData(TYPE_VIEW_CLICK, null);
    }

    public static TrackerData onCustom() {
        return new TrackerData(TYPE_CUSTOM_NORMAL, null);
    }

    public static TrackerData onCustomVideoBegin() {
        return new TrackerData(TYPE_CUSTOM_VIDEO_BEGIN, null);
    }

    public static TrackerData onCustomVideoEnd() {
        return new TrackerData(TYPE_CUSTOM_VIDEO_END, null);
    }

    public static TrackerData onADServer(String type) {
        // E.g. onADServer("show") gives eventType ADServer_show, which send turns back into
        // "show".
        return new TrackerData(TYPE_AD_SERVER + type, null);
    }

    public static TrackerData onMonitorCounter(String module, String monitorPoint) {
        // The empty page counts as no page in send, which replaces it with the current page.
        TrackerData trackerData = new TrackerData(TYPE_MONITOR_COUNT, "");
        trackerData.withData("module", module)
                .withData("monitorPoint", monitorPoint);
        return trackerData;
    }

    public static void onUpdatePageProperties(String page, Map<String, String> properties) {
        if (get().trackerReport != null) {
            get().trackerReport.onUpdatePageProperties(page, properties);
        }
    }

    public static void onUpdateNextPageProperties(String name) {
        if (get().trackerReport != null) {
            get().trackerReport.onUpdateNextPageProperties(name);
        }
    }

    /**
     * Calls the receiver on the executor and posts a non-null result to the main looper; a null
     * map, a missing receiver or an exception means onDataCallback is never called.
     */
    public void getParamsFromReportData(final String eventType, final String report, final OnDataCallback onDataCallback) {
        getTrackerService().execute(new Runnable() {
            @Override
            public void run() {
                if (TVTracker.get().trackerReport != null) {
                    try {
                        final Map<String, String> dataMap = TVTracker.get().trackerReport.getParamsFromReportData(eventType, report);
                        if (getTrackerHandler() != null && dataMap != null) {
                            getTrackerHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (onDataCallback != null) {
                                        onDataCallback.asyncGet(dataMap);
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Same lookup on the calling thread; null when no receiver is registered.
     */
    public Map<String, String> getParamsFromReportDataSync(final String eventType, final String report) {
        if (get().trackerReport != null) {
            return get().trackerReport.getParamsFromReportData(eventType, report);
        }
        return null;
    }

    /**
     * Builds digits least-significant first and reverses them; e.g. 125 gives '1' then '2',
     * reversed to "21" (2*62+1). Zero or negative input gives an empty string.
     */
    public static String encodeBase62(long num) {
        StringBuilder sb = new StringBuilder();
        while (num > 0) {
            sb.append(BASE62[(int) (num % 62)]);
            num /= 62;
        }
        return sb.reverse().toString(); // Reverse to get the correct order
    }

    public static String generateShortUUID() {
        long timestamp =  System.currentTimeMillis(); // Current time in milliseconds
        // Ranges from 0 to 99999; ids made in the same millisecond differ only through this value.
        long random = (int) (Math.random()*100000); // Random number between 0 and 99999
        // Multiplying by 100000 leaves room for the five-digit random part; the product fits in a
        // long while the millisecond count stays below about 9.2e13.
        long uniqueNumber = timestamp * 100000 + random; // Combine timestamp and random
        return encodeBase62(uniqueNumber);
    }

    public static TVTracker get() {
        return Holder.instance;
    }

    /**
     * Holder is loaded on the first get(), so class initialization creates the instance lazily and
     * once.
     */
    private final static class Holder {
        private static final TVTracker instance = new TVTracker();
    }
}
