/*
 * Tracks each page by its context name. onPageCreate records the create time. onPageEnter reports
 * the create-to-enter delay and opens a Data record. FPS updates and key-down counts add to the
 * record of the current page. onPageExit removes the record, reports the stay time and key count,
 * then reports FPS and memory on a background task. The two maps are plain HashMaps, while the
 * background task reads only the removed Data.
 */
package com.zalriria.android.tvmeson.apm;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.log.TVLog;
import com.zalriria.android.log.sls.TVLogSLSBuilder;
import com.zalriria.android.tvcommon.util.async.AsyncUtil;

import java.util.HashMap;
import java.util.Map;

public class TVAPMPager {

    /**
     * Entries are removed on enter, so an entry stays for a page that was created but never
     * resumed.
     */
    private Map<String, Long> pageCreatePointMap = new HashMap<>();
    /**
     * Holds one record per page that has been entered and not yet exited; onDestroy clears only
     * this map.
     */
    private Map<String, Data> pageDataMap = new HashMap<>();

    public TVAPMPager() {
    }

    public void init(final Context context) {
    }

    public void onDestroy() {
        pageDataMap.clear();
    }

    public void onPageCreate(Context context) {
        try {
            String contextName = TVAPM.getContextName(context);
            pageCreatePointMap.put(contextName, System.currentTimeMillis());
        } catch (Exception ignore) {

        }
    }

    public void onPageEnter(Context context) {
        try {
            String contextName = TVAPM.getContextName(context);
            TVLogSLSBuilder builder = TVLogSLSBuilder.build(context);
            builder.withScene(TVAPM.APM_SCENE_PAGE, "PAGE_ENTER");
            // Removing the entry means a later resume without a new create reports -1. Example:
            // created at 1000 and entered at 1320 gives 320.
            Long pageCreateTime = pageCreatePointMap.remove(contextName);
            builder.withSceneData("time", String.valueOf(pageCreateTime == null ? -1 : (System.currentTimeMillis() - pageCreateTime)));
            TVLog.reportNormal(builder);

            // A new Data on each enter resets the enter time, the key count and the FPS values for
            // that visit.
            pageDataMap.put(contextName, new Data());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPageFPSUpdate(int maxFPS, int minFPS, int avgFPS) {
        try {
            // FPS is given to the top activity; when that page has no open record the update is
            // ignored.
            String lastPageContextName = TVAPM.getInstance().getLastPageContextName();
            if (TextUtils.isEmpty(lastPageContextName)) return;
            Data data = pageDataMap.get(lastPageContextName);
            if (data == null) return;
            // Overwritten each second; max and min cover the whole sampling session, and avg
            // covers the last ten samples.
            data.minFPS = minFPS;
            data.maxFPS = maxFPS;
            data.avgFPS = avgFPS;
        } catch (Exception ignore) {

        }
    }

    public void onPageKeyDown(String activityTag, KeyEvent event) {
        // Only ACTION_DOWN is counted, so a press and release counts once.
        if (event.getAction() != KeyEvent.ACTION_DOWN) return;
        if (TextUtils.isEmpty(activityTag)) return;
        Data data = pageDataMap.get(activityTag);
        if (data != null) {
            data.keyDownCount++;
        }
    }

    public void onPageExit(Context context) {
        try {
            String contextName = TVAPM.getContextName(context);
            if (!pageDataMap.containsKey(contextName)) return;
            Data data = pageDataMap.remove(contextName);
            if (data == null) return;
            // Stay time runs from the creation of Data at enter to now.
            long stayTime = System.currentTimeMillis() - data.pageEnterTime;
            TVLogSLSBuilder builder = TVLogSLSBuilder.build(context);
            builder.withScene(TVAPM.APM_SCENE_PAGE, "PAGE_EXIT");
            builder.withSceneData("stayTime", String.valueOf(stayTime));
            builder.withSceneData("keyDownCount", String.valueOf(data.keyDownCount));
            TVLog.reportNormal(builder);

            // Passes the page name and args already resolved from the context, so the background
            // task does not touch the activity.
            asyncTrackPageProfile(builder.getPage(), builder.getPageArgs(), data);
        } catch (Exception ignore) {

        }
    }

    private void asyncTrackPageProfile(final String pageName, final JSONObject args, final Data removeData) {
        AsyncUtil.get().runAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    TVLogSLSBuilder builder = TVLogSLSBuilder.build(pageName, args);
                    builder.withScene(TVAPM.APM_SCENE_PAGE, "PAGE_PROFILE");
                    builder.withSceneData("minFPS", String.valueOf(removeData.minFPS));
                    builder.withSceneData("maxFPS", String.valueOf(removeData.maxFPS));
                    builder.withSceneData("avgFPS", String.valueOf(removeData.avgFPS));
                    // Memory is read here off the main thread, where a PSS refresh does not block
                    // the UI.
                    TVAPMMemory.HeapInfo heapInfo = TVAPMMemory.getHeapInfo();
                    if (heapInfo != null) {
                        TVLog.i("TVAPM", "memoryLost:" + heapInfo.traceTimeLost + " ms");
                        builder.withSceneData("pssMem", String.valueOf(heapInfo.totalPss));
                        builder.withSceneData("usedMem", String.valueOf(heapInfo.usedMb));
                        builder.withSceneData("freeMem", String.valueOf(heapInfo.freeMb));
                        builder.withSceneData("totalMem", String.valueOf(heapInfo.totalMb));
                        builder.withSceneData("maxMem", String.valueOf(heapInfo.maxMb));
                    }
                    TVLog.reportProfiler(builder);
                } catch (Exception ignore) {

                }
            }
        });
    }

    /**
     * Per-visit record; FPS fields stay 0 if no update arrived while the page was on top.
     */
    public final static class Data {
        private long pageEnterTime = System.currentTimeMillis();
        private int keyDownCount = 0;
        private int maxFPS = 0;
        private int minFPS = 0;
        private int avgFPS = 0;
    }

}
