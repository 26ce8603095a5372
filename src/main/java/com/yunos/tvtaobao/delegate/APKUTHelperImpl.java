/*
 * Adapts the tracking calls of the UTHelperV2 interface onto the app's own tracking utilities.
 * Most methods turn the JSONObject into a string map with VenueProtocolUtil.JSONtoMap and pass it
 * to Utils. On a JSONException they print it and drop the event. The server-report, tbdm, video
 * and report-data methods instead wrap the JSON with JSONWrapper and pass it to GarvoTraUTUtils.
 */
package com.yunos.tvtaobao.delegate;

import android.content.Context;
import android.text.TextUtils;

import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.tvviews.json.JSONWrapper;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.helpers.UTHelperV2;
import com.yunos.tv.core.util.Utils;
import com.yunos.zalriria.biz.ut.GarvoTraUTUtils;

import java.util.HashMap;
import java.util.Map;

public class APKUTHelperImpl implements UTHelperV2 {

    @Override public void utVideoBegin(String eventName, JSONObject jo) {
        try {
            UTAnalyUtils.utVideoBegin(eventName,VenueProtocolUtil.JSONtoMap(jo));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override public void utVideoEnd(String eventName, JSONObject jo) {
        try {
            UTAnalyUtils.utVideoEnd(eventName,VenueProtocolUtil.JSONtoMap(jo));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override public void utClick(String controlName, JSONObject eventParams) {
        // The short overloads pass a null page name to the full version.
        utClick(null,controlName,eventParams);
    }

    @Override public void utClick(String pageName, String controlName, JSONObject eventParams) {
        try {
            Map<String,String> maps =  VenueProtocolUtil.JSONtoMap(eventParams);
            // A null map from the conversion is replaced by an empty one, so the event is still
            // sent with no properties.
            if(maps == null) maps = new HashMap<>();
            Utils.utClick(pageName,controlName, Utils.getProperties(maps));

            String spm = maps.get("spm");
            // When no spm is given, an empty string is passed, so every click updates the
            // next-page properties.
            if(TextUtils.isEmpty(spm)) {
                Utils.updateNextPageProperties("");
            } else{
                Utils.updateNextPageProperties(spm);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override public void utCustomHit(String pageName, String eventId, JSONObject eventParams) {
        try {
            Map<String,String> maps =  VenueProtocolUtil.JSONtoMap(eventParams);
            if(maps == null) maps = new HashMap<>();
            Utils.utCustomHit(pageName,eventId, Utils.getProperties(maps));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override public void utExpose(String controlName, JSONObject eventParams) {
        utExpose(null,controlName,eventParams);
    }

    @Override public void utExpose(String pageName, String controlName, JSONObject eventParams) {
        try {
            Map<String,String> maps =  VenueProtocolUtil.JSONtoMap(eventParams);
            if(maps == null) maps = new HashMap<>();
            Utils.utExposeHit(pageName,controlName, Utils.getProperties(maps));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override public void utEnterPage(String pageName, JSONObject eventParams) {
        // An empty page name is ignored; the name is passed as both arguments.
        if(!TextUtils.isEmpty(pageName)) {
            Utils.utPageAppear(pageName,pageName);
        }
    }

    @Override public void utExitPage(String pageName, JSONObject eventParams) {
        try {
            if(!TextUtils.isEmpty(pageName)) {
                Map<String,String> maps =  VenueProtocolUtil.JSONtoMap(eventParams);
                if(maps == null) maps = new HashMap<>();

                // Properties are set before the disappear call, while the page is still current.
                Utils.utUpdatePageProperties(pageName, maps);
                Utils.utPageDisAppear(pageName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override public void tbdm(String eventId, JSONObject eventParams) {
        // These variants wrap the JSON instead of converting it, so no JSONException is handled
        // here.
        GarvoTraUTUtils.tbdmReport(eventId, JSONWrapper.toJSONObject(eventParams));
    }

    @Override public void utClick(boolean isServerReport, String pageName, String eventId, JSONObject eventParams) {
        GarvoTraUTUtils.utClickComponentForServer(isServerReport, pageName, eventId, JSONWrapper.toJSONObject(eventParams));
    }

    @Override public void utExpose(boolean isServerReport, String pageName, String eventId, JSONObject eventParams) {
        GarvoTraUTUtils.utExposeComponentForServer(isServerReport, pageName, eventId, JSONWrapper.toJSONObject(eventParams));
    }

    @Override public void handleReportData(String reportData, Context context, String utType) {
        // Only the utType values "2201" and "2101" are handled; any other value is ignored.
        if("2201".equals(utType)) {
            GarvoTraUTUtils.handleExpose(reportData, context);
        }

        if("2101".equals(utType)) {
            GarvoTraUTUtils.handleClick(reportData, context);
        }
    }

    @Override public Map<String, String> getParamsFromReportData(String reportData, Context context, String utType) {
        return GarvoTraUTUtils.collectParams(reportData,context,utType);
    }

    @Override public void utVideoBegin(JSONObject eventParams) {
        GarvoTraUTUtils.utVideoBegin(JSONWrapper.toJSONObject(eventParams));
    }

    @Override public void utVideoEnd(JSONObject eventParams) {
        GarvoTraUTUtils.utVideoEnd(JSONWrapper.toJSONObject(eventParams));
    }
}
