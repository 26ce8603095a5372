/*
 * Adapts the venue protocol's tracking callbacks to the app's analytics utilities. Most hits
 * convert the JSON parameters into a string map, use an empty map when conversion yields null, and
 * send it through Utils. Click hits also pass the spm value on as the next page's properties.
 * Component-level clicks and exposures, tbdm reports and report-data handling go to
 * GarvoTraUTUtils instead, after converting the JSON with JSONWrapper.
 */
package com.yunos.zalriria.homebundle.protocol.helpers;

import android.content.Context;
import android.text.TextUtils;

import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.tvviews.json.JSONWrapper;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.yunos.tv.core.util.Utils;
import com.yunos.zalriria.biz.ut.GarvoTraUTUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class APKUtHelper implements UTHelper {

    private WeakReference<Context> contextRef;

    public APKUtHelper(Context context) {
        this.contextRef = new WeakReference<>(context);
    }
    @Override
    public void utClick(String pageName, JSONObject utParams) {
        // Passes null as the page name and moves pageName into the event-id slot of the
        // three-argument overload.
        utClick(null, pageName, utParams);
    }
    @Override
    public void utClick(String pageName, String eventId, JSONObject utParams) {
        try {
            Map<String,String> argsMap = VenueProtocolUtil.JSONtoMap(utParams);
            if (argsMap == null) {
                argsMap = new HashMap<>();
            }
            Utils.utControlHit(pageName,eventId,argsMap);
            String spmd = argsMap.get("spm");
            // A missing or empty spm still updates the next-page properties, with an empty string
            // rather than null.
            if (TextUtils.isEmpty(spmd)) {
                Utils.updateNextPageProperties("");
            } else {
                Utils.updateNextPageProperties(spmd);
            }
        } catch (JSONException e) {
            // If conversion throws, no hit is sent and only the stack trace is printed.
            e.printStackTrace();
        }

    }

    @Override
    public void utCustomHit(String pageName, String eventId, JSONObject utParams) {
        try {
            Map<String,String> argsMap = VenueProtocolUtil.JSONtoMap(utParams);
            if (argsMap == null) {
                argsMap = new HashMap<>();
            }
            // Unlike utClick, the map goes through getProperties before sending, and the next-page
            // properties are left alone.
            Map<String, String> args = Utils.getProperties(argsMap);
            Utils.utCustomHit(pageName,eventId,args);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void utExpose(String pageName, JSONObject utParams) {
        // As with utClick, the page name becomes null and pageName is passed as the event id.
        utExpose(null, pageName, utParams);
    }

    @Override
    public void utExpose(String pageName, String eventId, JSONObject utParams) {
        try {
            Map<String,String> argsMap = VenueProtocolUtil.JSONtoMap(utParams);
            if (argsMap == null) {
                argsMap = new HashMap<>();
            }
            Map<String, String> args = Utils.getProperties(argsMap);
            Utils.utExposeHit(pageName,eventId,args);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void utVideoBegin(JSONObject utParams) {

    }

    @Override
    public void utVideoEnd(JSONObject utParams) {

    }

    @Override
    public void utEnterPage(String pageSpm, JSONObject args){

        // An empty spm sends nothing; otherwise the spm is passed as both arguments.
        if(!TextUtils.isEmpty(pageSpm))
            Utils.utPageAppear(pageSpm,pageSpm);


    }

    @Override
    public void utExitPage(String pageSpm, JSONObject utParams){
        try {
            // Nothing is sent for an empty spm. Otherwise the parameters are set as page
            // properties first, and only then is the page reported as gone.
            if(!TextUtils.isEmpty(pageSpm)) {

                Map<String,String> argsMap = VenueProtocolUtil.JSONtoMap(utParams);
                if (argsMap == null) {
                    argsMap = new HashMap<>();
                }

                Utils.utUpdatePageProperties(pageSpm,argsMap);
                Utils.utPageDisAppear(pageSpm);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void tbdm(String pageSpm, JSONObject params){
        GarvoTraUTUtils.tbdmReport(pageSpm, JSONWrapper.toJSONObject(params));
    }

    @Override
    public void utClick(boolean uplayer, String pageSpmName, String eventId, JSONObject jsonObject) {
        GarvoTraUTUtils.utClickComponentForServer(uplayer, pageSpmName ,eventId, JSONWrapper.toJSONObject(jsonObject));
    }

    @Override
    public void utExpose(boolean uplayer, String pageSpmName, String eventId, JSONObject jsonObject) {
        GarvoTraUTUtils.utExposeComponentForServer(uplayer, pageSpmName, eventId, JSONWrapper.toJSONObject(jsonObject));
    }

    @Override
    public void handleReportData(String pageSpmName, Context from, String action) {
        // Action 2201 runs exposure handling and 2101 runs click handling; any other action does
        // nothing.
        if("2201".equals(action)) {
            GarvoTraUTUtils.handleExpose(pageSpmName, from);
        }

        if("2101".equals(action)) {
            GarvoTraUTUtils.handleClick(pageSpmName, from);
        }
    }

    @Override
    public Map<String, String> getParamsFromReportData(String pageSpmName, Context from, String action) {
        return GarvoTraUTUtils.collectParams(pageSpmName, from, action);
    }
}
