/*
 * Sends tracking events (exposures, clicks, custom hits, page enter and page exit) to a UTHelper
 * from report data carried in JSON. The cell-level entry points look up the UTHelper through the
 * cell's serviceManager and first send any tbdm object, with event id 2201 for exposure or 2101
 * for click. They then use the cell's report object if it has one, or fall back to older per-cell
 * id and sensor-parameter keys. The many overloads funnel into a few core methods that pick the id
 * from the report, resolve the page name and callback flag, and call the helper. String overloads
 * parse JSON first and only log parse errors.
 */
package com.zalriria.android.venueprotocol.uitl;

import android.content.Context;
import android.text.TextUtils;

import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venuewares.VMConfig;
import com.zalriria.tvtangram.tangram.structure.BaseCell;

public class ComponentUtUtil {
    /**
     * Keys read from a report object, which has the shape {exposureId, clickId, playId, focusId,
     * eventId, page, args, callBack}; tbdm is a separate cell param.
     */
    public static String KEY_EXPOSUREID = "exposureId";
    public static String KEY_ARGS = "args";
    public static String KEY_PAGE = "page";
    public static String KEY_CALLBACK = "callBack";
    public static String KEY_REPORT = "report";
    public static String KEY_CLICK_ID = "clickId";
    public static String KEY_PLAY_ID = "playId";
    public static String KEY_FOCUS_ID = "focusId";
    public static String KEY_EVENT_ID = "eventId";

    public static String KEY_TBDM = "tbdm";

    /**
     * Event ids are 2201 for exposure and 2101 for click, and they are used both for tbdm and for
     * handleReportData.
     */
    public static String EVENT_ID_2201 = "2201";
    public static String EVENT_ID_2101 = "2101";

    /**
     * Chooses which id key of the report names the event: play reads playId, focus reads focusId
     * and click reads clickId.
     */
    public enum Type{
        click,
        focus,
        play,
    }

    /**
     * Does nothing if the cell, its extras, its serviceManager or the UTHelper is missing.
     * userPage is honored only on the report path, since the fallback path does not take it.
     */
    public static void utExpose(BaseCell baseCell, boolean userPage){

        if (baseCell == null) {
            return;
        }
        if (baseCell.extras == null) {
            return;
        }
        if (baseCell.serviceManager == null) {
            return;
        }
        UTHelper utHelper = baseCell.serviceManager.getService(UTHelper.class);
        if (utHelper == null) {
            return;
        }
        JSONObject reportJsonObject = baseCell.optJsonObjectParam(ComponentUtUtil.KEY_REPORT);
        JSONObject tbdmJsonObject = baseCell.optJsonObjectParam(ComponentUtUtil.KEY_TBDM);
        // The tbdm event is sent independently of the report. A cell with both sends two events,
        // and a cell with only tbdm still sends that one.
        if (tbdmJsonObject != null) {
            utHelper.tbdm(EVENT_ID_2201, tbdmJsonObject);
        }
        if (reportJsonObject != null) {
            utExpose(utHelper, reportJsonObject, userPage);
        } else {
            compatibleUtExpose(baseCell, utHelper);
        }
    }

    /**
     * Older cells carry the exposure id and sensor parameters under VMConfig keys instead of a
     * report object. Without an exposure id nothing is sent.
     */
    private static void compatibleUtExpose(BaseCell baseCell, UTHelper utHelper){
        if (utHelper == null) {
            return;
        }
        String exposureId = baseCell.optStringParam(VMConfig.KEY_EXPOSURE_ID);
        if (TextUtils.isEmpty(exposureId)) {
            return;
        }
        JSONObject parameter = baseCell.optJsonObjectParam(VMConfig.KEY_SENSOR_PARAMETER);
        try {
            if (parameter == null) {
                parameter = new JSONObject();
            }
            // P is the one-based position of the cell, so pos 0 is sent as P 1. If the put fails,
            // the error is logged and the event is still sent.
            parameter.put("P", baseCell.pos + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        utHelper.utExpose(exposureId, parameter);
    }

    /**
     * Empty or unparsable strings send nothing, and parse errors are only logged.
     */
    public static void utExpose(UTHelper utHelper, String report) {
        if (TextUtils.isEmpty(report)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(report);
            utExpose(utHelper, jsonObject);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Unlike the click counterpart, this form defaults userPage to false, so the report's page is
     * never passed.
     */
    public static void utExpose(UTHelper utHelper, JSONObject report) {
        utExpose(utHelper, report, false);
    }

    public static void utExpose(UTHelper utHelper, JSONObject report, boolean userPage) {
        if (utHelper == null || report == null) {
            return;
        }
        String exposureId = report.optString(KEY_EXPOSUREID);
        if (TextUtils.isEmpty(exposureId)) {
            return;
        }
        JSONObject args = report.optJSONObject(KEY_ARGS);
        String page = report.optString(KEY_PAGE);
        boolean callback = report.optBoolean(KEY_CALLBACK, false);
        // The page name goes to the helper only when the caller asks for it and the report has
        // one; otherwise null is passed.
        if (userPage && !TextUtils.isEmpty(page)) {
            utHelper.utExpose(callback, page, exposureId, args);
        } else {
            utHelper.utExpose(callback, null, exposureId, args);
        }
    }

    /**
     * A non-empty exposureId argument wins over the report's own. An empty one falls back to the
     * report's, and if both are empty nothing is sent.
     */
    public static void utExpose(UTHelper utHelper, JSONObject report, String exposureId, boolean userPage) {
        if (utHelper == null || report == null) {
            return;
        }
        if (TextUtils.isEmpty(exposureId)) {
            exposureId = report.optString(KEY_EXPOSUREID);
        }
        if (TextUtils.isEmpty(exposureId)) {
            return;
        }
        JSONObject args = report.optJSONObject(KEY_ARGS);
        String page = report.optString(KEY_PAGE);
        boolean callback = report.optBoolean(KEY_CALLBACK, false);
        if (userPage && !TextUtils.isEmpty(page)) {
            utHelper.utExpose(callback, page, exposureId, args);
        } else {
            utHelper.utExpose(callback, null, exposureId, args);
        }
    }

    /**
     * Passes the raw data straight to handleReportData with the exposure event id; utHelper must
     * not be null here.
     */
    public static void utExpose(UTHelper utHelper, Context context, String utData) {
        utHelper.handleReportData(utData, context, "2201");
    }

    /**
     * Mirrors the cell exposure path with event id 2101. The report path always passes userPage
     * true, through the Type.click overload.
     */
    public static void utClick(BaseCell baseCell) {
        if (baseCell == null) {
            return;
        }
        if (baseCell.extras == null) {
            return;
        }
        if (baseCell.serviceManager == null) {
            return;
        }
        UTHelper utHelper = baseCell.serviceManager.getService(UTHelper.class);
        if (utHelper == null) {
            return;
        }
        JSONObject reportJsonObject = baseCell.optJsonObjectParam(ComponentUtUtil.KEY_REPORT);
        JSONObject tbdmJsonObject = baseCell.optJsonObjectParam(ComponentUtUtil.KEY_TBDM);
        if (tbdmJsonObject != null) {
            utHelper.tbdm(EVENT_ID_2101, tbdmJsonObject);
        }
        if (reportJsonObject != null) {
            utClick(utHelper, reportJsonObject);
        } else {
            compatibleUtClick(baseCell, utHelper);
        }
    }

    private static void compatibleUtClick(BaseCell baseCell, UTHelper utHelper){
        if (utHelper == null) {
            return;
        }
        String clickId = baseCell.optStringParam(VMConfig.KEY_CLICK_ID);
        if (TextUtils.isEmpty(clickId)) {
            return;
        }
        JSONObject parameter = baseCell.optJsonObjectParam(VMConfig.KEY_SENSOR_PARAMETER);
        try {
            if (parameter == null) {
                parameter = new JSONObject();
            }
            // Uses the same one-based position rule as the exposure fallback.
            parameter.put("P", baseCell.pos + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        utHelper.utClick(clickId, parameter);
    }

    public static void utClick(UTHelper utHelper, String report) {
        if (TextUtils.isEmpty(report)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(report);
            utClick(utHelper, jsonObject);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Defaults to Type.click with userPage true.
     */
    public static void utClick(UTHelper utHelper, JSONObject report){
        utClick(utHelper, report, Type.click);
    }

    /**
     * Parse failures are logged and send nothing.
     */
    public static void utClick(UTHelper utHelper, String report, Type type) {
        try {
            JSONObject jsonObject = new JSONObject(report);
            utClick(utHelper, jsonObject, type);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public static void utClick(UTHelper utHelper, JSONObject report, Type type) {
        utClick(utHelper, report, true, type);
    }

    public static void utClick(UTHelper utHelper, JSONObject report, boolean userPage, Type type) {
        utClick(utHelper, report, null, userPage, type);
    }

    /**
     * As utExpose's named form: a non-empty clickId overrides the id the report gives for the type.
     */
    public static void utClick(UTHelper utHelper, JSONObject report, String clickId, Type type) {
        utClick(utHelper, report, clickId, true, type);
    }

    /**
     * Every click overload ends here. An explicit clickId skips the lookup; otherwise the type
     * picks the key, and a null type falls through to clickId just like click. For example, with
     * report {playId: "p1"}, type play sends p1, while type click reads clickId instead.
     */
    private static void utClick(UTHelper utHelper, JSONObject report, String clickId, boolean userPage, Type type) {
        if (utHelper == null || report == null) {
            return;
        }
        if (TextUtils.isEmpty(clickId)) {
            if (Type.play == type){
                clickId = report.optString(KEY_PLAY_ID);
            } else if (Type.focus == type){
                clickId = report.optString(KEY_FOCUS_ID);
            } else {
                clickId = report.optString(KEY_CLICK_ID);
            }
        }
        if (TextUtils.isEmpty(clickId)) {
            return;
        }
        JSONObject args = report.optJSONObject(KEY_ARGS);
        String page = report.optString(KEY_PAGE);
        boolean callback = report.optBoolean(KEY_CALLBACK, false);
        if (userPage && !TextUtils.isEmpty(page)) {
            utHelper.utClick(callback, page, clickId, args);
        } else {
            utHelper.utClick(callback, null, clickId, args);
        }
    }

    /**
     * Same as the exposure form, but with event id 2101.
     */
    public static void utClick(UTHelper utHelper, Context context, String utData) {
        utHelper.handleReportData(utData, context, "2101");
    }

    /**
     * Resolves the id by type as the click path does, but takes no id override and sends no
     * callback flag.
     */
    public static void utCustomHit(UTHelper utHelper, JSONObject report, boolean userPage, Type type) {
        if (utHelper == null || report == null) {
            return;
        }
        String clickId;
        if (Type.play == type){
            clickId = report.optString(KEY_PLAY_ID);
        } else if (Type.focus == type){
            clickId = report.optString(KEY_FOCUS_ID);
        } else {
            clickId = report.optString(KEY_CLICK_ID);
        }
        if (TextUtils.isEmpty(clickId)) {
            return;
        }
        JSONObject args = report.optJSONObject(KEY_ARGS);
        String page = report.optString(KEY_PAGE);
        if (userPage && !TextUtils.isEmpty(page)) {
            utHelper.utCustomHit(page, clickId, args);
        } else {
            utHelper.utCustomHit(null, clickId, args);
        }
    }

    public static void utEnterPage(UTHelper utHelper, String report) {
        if (TextUtils.isEmpty(report)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(report);
            utEnterPage(utHelper, jsonObject);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A report whose eventId is 2201 is sent as an exposure with its page honored, instead of as a
     * page-enter event. Any other eventId, including none, enters the page named by the report
     * with its args.
     */
    public static void utEnterPage(UTHelper utHelper, JSONObject report){
        if (utHelper == null || report == null) {
            return;
        }
        String eventId = report.optString(KEY_EVENT_ID);
        if (EVENT_ID_2201.equals(eventId)){ //2201
            utExpose(utHelper, report, true);
        } else {
            utHelper.utEnterPage(report.optString(KEY_PAGE), report.optJSONObject(KEY_ARGS));
        }
    }

    public static void utExitPage(UTHelper utHelper, String report) {
        if (TextUtils.isEmpty(report)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(report);
            utExitPage(utHelper, jsonObject);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Pairs with utEnterPage, so a 2201 report, which entered as an exposure, gets no matching
     * exit.
     */
    public static void utExitPage(UTHelper utHelper, JSONObject report){
        if (utHelper == null || report == null) {
            return;
        }
        String eventId = report.optString(KEY_EVENT_ID);
        //2201 不上报退出页面
        if (!EVENT_ID_2201.equals(eventId)){
            utHelper.utExitPage(report.optString(KEY_PAGE), report.optJSONObject(KEY_ARGS));
        }
    }

    /**
     * Forwards the cell's report param as a raw string to handleReportData with the caller's event
     * id. It applies the same guards as the other cell entry points.
     */
    public static void handleForEventId(Context context, BaseCell baseCell, String eventId){
        if (baseCell == null) {
            return;
        }
        if (baseCell.extras == null) {
            return;
        }
        if (baseCell.serviceManager == null) {
            return;
        }
        UTHelper utHelper = baseCell.serviceManager.getService(UTHelper.class);
        if (utHelper == null) {
            return;
        }
        utHelper.handleReportData(baseCell.optStringParam(ComponentUtUtil.KEY_REPORT), context, eventId);
    }
}
