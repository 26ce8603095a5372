/*
 * Sends user-tracking hits for the points module: control, exposure and custom hits each first
 * pass the caller's map through Utils.getProperties and the payment analytics addCommonParams,
 * then go to the matching Utils hit method. dynamicReport forwards two event ids as server
 * reports, and getMap returns a new map prepared the same way.
 */
package com.zalriria.android.pts;

import android.content.Context;

import com.yunos.tv.core.util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UtDelegate implements com.zalriria.android.tvpoints.delegate.UtDelegate {
    @Override
    public void utbcContronl(String name, Map<String, String> para) {
        Utils.getProperties(para);
        com.yunos.tvtaobao.payment.analytics.Utils.addCommonParams(para);
        Utils.utControlHit(name, para);
    }

    @Override
    public void expose(String name, Map<String, String> para) {
        Utils.getProperties(para);
        com.yunos.tvtaobao.payment.analytics.Utils.addCommonParams(para);
        // Exposure hits are tied to whatever page Utils.utGetCurrentPage reports at the time of
        // the call.
        Utils.utExposeHit(Utils.utGetCurrentPage(), name, para);
    }

    @Override
    public void custom(String name, Map<String, String> para) {
        Utils.getProperties(para);
        com.yunos.tvtaobao.payment.analytics.Utils.addCommonParams(para);
        Utils.utCustomHit(name, para);
    }

    @Override
    public void dynamicReport(final String eventId, final String eventArgs, Context context) {

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(eventArgs);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // jsonObject is still null here when eventArgs isn't valid JSON; only "2201" (exposure
        // report) and "2101" (click report) are sent, and any other id is dropped.
        if (eventId.equals("2201")) {
            Utils.exposeReportForServer(jsonObject, "expose_marketbanner");
        }
        if (eventId.equals("2101")) {
            Utils.clickReportForServer(jsonObject, "button_marketbanner");
        }
    }

    @Override
    public Map<String, String> getMap() {
        Map<String, String> params = new HashMap<>();
        Utils.getProperties(params);
        com.yunos.tvtaobao.payment.analytics.Utils.addCommonParams(params);
        return params;
    }
}
