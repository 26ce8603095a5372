/*
 * Bridges the ITrackerReport interface to the app's UT helpers in Utils and GarvoTraUTUtils and to
 * AppMonitor. onReport dispatches on a type string to page, click, expose, custom, video and
 * monitor calls, and server-driven events go through onReportForServer. The Application from the
 * constructor is used only when collecting params from report data.
 */
package com.yunos.tvtaobao.delegate;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.zalriria.android.tvalibaselib.util.TDESUtil;
import com.zalriria.android.tvmeson.tracker.ITrackerReport;
import com.yunos.tv.core.util.Utils;
import com.yunos.zalriria.biz.ut.GarvoTraUTUtils;

import java.util.Map;

public class APKTrackerReport implements ITrackerReport {

    private Application application;

    public APKTrackerReport(Application application) {
        this.application = application;
    }

    @Override
    public String getCurrentPage() {
        return Utils.utGetCurrentPage();
    }

    @Override
    public String asyncDecryptStr(String reportData) {
        // Tries TDES decryption and returns the input unchanged on any exception. A null input is
        // decrypted as the text "null" and is returned as null if that fails.
        try {
            reportData = TDESUtil.decryptStr(String.valueOf(reportData));
        } catch (Exception e) {
            //ignore
        }
        return reportData;
    }

    @Override
    public void onUpdatePageProperties(final String pageName, final Map<String, String> properties) {
        Utils.utUpdatePageProperties(pageName, properties);
    }

    @Override
    public void onUpdateNextPageProperties(final String spmd) {
        Utils.updateNextPageProperties(spmd);
    }

    @Override
    public Map<String, String> getParamsFromReportData(String action, String reportData) {
        return GarvoTraUTUtils.collectParams(reportData, application, action);
    }

    @Override
    public void onReport(String type, String action, String name, Map<String, String> params) {
        switch (type) {
            case "PageEnter":
                Utils.utPageAppear(action, action);
                break;
            case "PageExit":
                // Page properties are updated before the disappear call for the same action.
                Utils.utUpdatePageProperties(action, params);
                Utils.utPageDisAppear(action);
                break;
            // The Self variants call the same helpers with a null first argument.
            case "PageEnterSelf":
                Utils.utPageAppear(null, action, action);
                break;
            case "PageExitSelf":
                Utils.utUpdatePageProperties(null, action, params);
                Utils.utPageDisAppear(null, action);
                break;
            // Focus and Click both send a click hit. The spm entry of params is then passed on as
            // the next-page value, or an empty string when it is absent; params must not be null
            // here.
            case "Focus":
            case "Click":
                Utils.utClick(action, name, Utils.getProperties(params));
                String spmd = params.get("spm");
                if (TextUtils.isEmpty(spmd)) {
                    Utils.updateNextPageProperties("");
                } else {
                    Utils.updateNextPageProperties(spmd);
                }
                break;
            case "Expose":
                Utils.utExposeHit(action, name, Utils.getProperties(params));
                break;
            case "Custom":
                Utils.utCustomHit(action, name, Utils.getProperties(params));
                break;
            case "VideoBegin":
                Utils.utVideoBegin(action, params);
                break;
            case "VideoEnd":
                Utils.utVideoEnd(action, params);
                break;
            case "MonitorCount":
                // Commits a counter of 1.0 keyed by the module and monitorPoint entries, with the
                // whole params map as its JSON argument.
                AppMonitor.Counter.commit(params.get("module"), params.get("monitorPoint"),
                        JSON.toJSONString(params), 1.0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onReportForServer(String eventId, String action, String reportData) {
        // Event 2201 first updates page properties from the report data. Every event, 2201
        // included, is then handled with action passed as both page and argument and a false flag.
        if (GarvoTraUTUtils.EVENT_ID_2201.equals(eventId)) {
            GarvoTraUTUtils.utUpdatePagePropertiesForServer(reportData);
        }
        GarvoTraUTUtils.handleForEventId(eventId, reportData, action, action, false);
    }
}
