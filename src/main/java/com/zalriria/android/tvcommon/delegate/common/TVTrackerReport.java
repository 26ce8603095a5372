/*
 * Connects the tracker's report interface to the analytics utilities. Page queries, decryption and
 * page-property updates are passed straight through. onReport maps a fixed set of event codes onto
 * page appear and disappear, click, expose, custom, video and counter calls. onReportForServer
 * parses a JSON payload for three named report kinds and sends any other kind to a generic
 * event-id handler. The context given to the constructor is the only state, and it is passed to
 * parameter collection and to that generic handler.
 */
package com.zalriria.android.tvcommon.delegate.common;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.zalriria.android.tvalibaselib.util.TDESUtil;
import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvmeson.am.TVActivityManager;
import com.zalriria.android.tvmeson.tracker.ITrackerReport;
import com.ut.mini.UTPageHitHelper;

import java.util.Map;

import org.json.JSONObject;

/**
 * for meson-tracker report
 */
public class TVTrackerReport implements ITrackerReport {
    /**
     * Kept for the object's lifetime and handed to collectParams and handleForEventId.
     */
    private Context context;

    public TVTrackerReport(Context context) {
        this.context = context;
    }


    @Override
    public String getCurrentPage() {
        return UTPageHitHelper.getInstance().getCurrentPageName();
    }

    @Override
    public String asyncDecryptStr(String str) {

        // If decryption throws, the exception is dropped and the input string is returned
        // unchanged, so callers cannot tell a failed decryption from a plain value.
        try {
            str = TDESUtil.decryptStr(String.valueOf(str));
        } catch (Exception e) {
        }
        return str;
    }

    @Override
    public void onUpdatePageProperties(String pageName, Map<String, String> properties) {
        UTAnalyUtils.utUpdatePageProperties(pageName, properties);
    }

    @Override
    public void onUpdateNextPageProperties(String spm) {
        UTAnalyUtils.updateNextPageProperties(spm);
    }

    @Override
    public Map<String, String> getParamsFromReportData(String report, String data) {
        // collectParams takes data first, then context, then report, which is not this method's
        // parameter order.
        return UTAnalyUtils.collectParams(data, context, report);
    }

    @Override
    public void onReport(String eventCode, String pageName, String eventName, Map<String, String> args) {
        // Codes not listed here do nothing, and a null eventCode makes the String switch throw
        // NullPointerException.
        switch (eventCode) {
            case "PageEnter":
                UTAnalyUtils.utPageAppear(pageName, pageName);
                break;
            case "PageExit":
                // Common params are merged into args and written as page properties before the
                // disappear call, so they attach to the page that is closing.
                UTAnalyUtils.utUpdatePageProperties(pageName, UTAnalyUtils.addCommonParams(args, null));
                UTAnalyUtils.pageDisAppear(pageName);
                break;
            case "PageEnterSelf":
                // The Self variants call the overloads that take an extra leading null argument.
                UTAnalyUtils.utPageAppear(null, pageName, pageName);
                break;
            case "PageExitSelf":
                UTAnalyUtils.utUpdatePageProperties(null, pageName, UTAnalyUtils.addCommonParams(args, null));
                UTAnalyUtils.pageDisAppear(null, pageName);
                break;
            case "Click":
            case "Focus":
                // Here args must be non-null, and a missing or empty spm becomes an empty string,
                // so the next-page value is updated on every click or focus.
                String spm = args.get("spm");
                if (TextUtils.isEmpty(spm)) {
                    UTAnalyUtils.updateNextPageProperties("");
                } else {
                    UTAnalyUtils.updateNextPageProperties(spm);
                }
                UTAnalyUtils.utClickHit(pageName, eventName, args);
                break;
            case "Expose":

                UTAnalyUtils.utExposeHit(pageName, eventName, args);
                break;
            case "Custom":
                UTAnalyUtils.utCustomHit(pageName, eventName, args, true, false);
                break;
            case "VideoBegin":
                UTAnalyUtils.utVideoBegin(pageName, args);
                break;
            case "VideoEnd":
                UTAnalyUtils.utVideoEnd(pageName, args);
                break;
            case "MonitorCount":
                // The counter is committed with module and monitorPoint taken from args, the whole
                // args map serialized to JSON as detail, and a count of 1.0.
                AppMonitor.Counter.commit(args.get("module"), args.get("monitorPoint"), JSON.toJSONString(args), 1.0);
                break;
        }
    }

    @Override
    public void onReportForServer(String report, String page, String data) {
        // Any parse or handler exception is caught and printed, so malformed data is dropped
        // without reaching the caller.
        try {
            if ("tbdm".equals(report)) {
                JSONObject val = new JSONObject(data);
                String handleEventId = val.optString("handleEventId");
                JSONObject args = val.optJSONObject("tbdm");
                // Sent only when handleEventId is non-empty and the nested object exists, and it
                // is aimed at the current top activity.
                if (!TextUtils.isEmpty(handleEventId) && null != args) {
                    UTAnalyUtils.tbdmReport(TVActivityManager.get().getTopActivity(), handleEventId, args);
                }
            } else if ("utClick".equals(report)) {
                JSONObject val = new JSONObject(data);
                // callback defaults to false, and optString yields an empty string for a missing
                // page or name.
                boolean callback = val.optBoolean("callback", false);
                String page2 = val.optString("page");
                String key = val.optString("clickName");
                JSONObject args = val.optJSONObject("args");
                if (null != key) {
                    UTAnalyUtils.utClickComponentForServer(callback, page2, key, args);
                }
            } else if ("utExpose".equals(report)) {
                JSONObject val = new JSONObject(data);
                boolean callback = val.optBoolean("callback", false);
                String page2 = val.optString("page");
                String key = val.optString("exposeName");
                JSONObject args = val.optJSONObject("args");
                if (null != key) {
                    UTAnalyUtils.utExposeComponentForServer(callback, page2, key, args);
                }
            } else {
                // Every other report name sends the raw data string to the generic event-id
                // handler.
                UTAnalyUtils.handleForEventId(data, context, report);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
