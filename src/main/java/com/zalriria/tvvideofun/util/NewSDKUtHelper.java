/*
 * Implements the UTHelperV2 reporting callbacks by forwarding them to UTAnalyUtils. Many methods
 * first turn the JSONObject arguments into a string map with VenueProtocolUtil.JSONtoMap; a
 * JSONException there is printed and dropped, and the event is not reported. The overloads without
 * a page name pass null on, and the video calls without one use the current page from
 * UTPageHitHelper. The server-flag variants and tbdm hand over a JSONWrapper conversion instead of
 * a map. The only state is a weak reference to the constructor's context, used by tbdm.
 */
package com.zalriria.tvvideofun.util;

import android.content.Context;
import android.text.TextUtils;

import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.helpers.UTHelperV2;
import com.ut.mini.UTPageHitHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.tvviews.json.JSONWrapper;

public class NewSDKUtHelper implements UTHelperV2 {

    public static String ACTIVITY_VIDEO_PAGE_NAME = "Page_Shop";
    /**
     * Weak, so this helper does not keep the context alive; get() returns null once the context
     * has been collected, and tbdm passes that null on.
     */
    private WeakReference<Context> contextRef;

    public NewSDKUtHelper(Context context) {
        super();
        contextRef = new WeakReference<Context>(context);
    }

    @Override
    public void utClick(String pageName, String point, JSONObject args) {
        try {
            Map<String, String> mapParam = VenueProtocolUtil.JSONtoMap(args);
            // A null map is replaced by an empty one so that the report and the spm lookup below
            // still run.
            if (mapParam == null) {
                mapParam = new HashMap<String, String>();
            }
            UTAnalyUtils.utbcContronl(pageName, point, mapParam);
            // The click's spm value is handed on for the next page; e.g. args {"spm":"a.b.c"}
            // passes "a.b.c", and a missing or empty spm passes "".
            String jsonSpm = mapParam.get("spm");
            if(TextUtils.isEmpty(jsonSpm)){
                UTAnalyUtils.updateNextPageProperties("");
            } else {
                UTAnalyUtils.updateNextPageProperties(jsonSpm);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void utClick(String point, JSONObject args) {
        // A null page name is passed through; no page name is looked up here.
        utClick(null, point, args);
    }

    @Override
    public void utCustomHit(String point, String pageName, JSONObject args) {
        try {
            Map<String, String> mapParam = VenueProtocolUtil.JSONtoMap(args);
            if (mapParam == null) {
                mapParam = new HashMap<String, String>();
            }
            UTAnalyUtils.utCustomHit(point, pageName, mapParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void utExpose(String pageName, String point, JSONObject args) {
        try {
            Map<String, String> mapParam = VenueProtocolUtil.JSONtoMap(args);
            if (mapParam == null) {
                mapParam = new HashMap<String, String>();
            }
            UTAnalyUtils.utExposeHit(pageName, point, mapParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void utExpose(String point, JSONObject args) {
        utExpose(null, point, args);
    }

    @Override
    public void utEnterPage(String pageName, JSONObject args) {
        // Null or empty page names are not reported, and args is not used.
        if(!TextUtils.isEmpty(pageName)){
            UTAnalyUtils.utPageAppear(pageName, pageName);
        }
    }


    @Override
    public void utExitPage(String pageName, JSONObject args) {
        try {
            if(!TextUtils.isEmpty(pageName)){
                // Properties are updated before pageDisAppear is called; with an empty page name
                // neither call happens.
                UTAnalyUtils.utUpdatePageProperties(pageName, UTAnalyUtils.addCommonParams(VenueProtocolUtil.JSONtoMap(args), null));
                UTAnalyUtils.pageDisAppear(pageName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void utVideoBegin(JSONObject obj) {
        try {
            // Takes the page name that UTPageHitHelper tracks as current, so the event is tied to
            // whichever page is current at call time.
            UTAnalyUtils.utVideoBegin(UTPageHitHelper.getInstance().getCurrentPageName(), VenueProtocolUtil.JSONtoMap(obj));
        } catch (JSONException ignored) {
            ignored.printStackTrace();
        }
    }

    @Override
    public void utVideoEnd(JSONObject obj) {
        try {
            UTAnalyUtils.utVideoEnd(UTPageHitHelper.getInstance().getCurrentPageName(), VenueProtocolUtil.JSONtoMap(obj));
        } catch (JSONException ignored) {
            ignored.printStackTrace();
        }
    }

    @Override
    public void utVideoBegin(String pageName, JSONObject obj) {
        try {
            UTAnalyUtils.utVideoBegin(pageName, VenueProtocolUtil.JSONtoMap(obj));
        } catch (JSONException ignored) {
            ignored.printStackTrace();
        }
    }

    @Override
    public void utVideoEnd(String pageName, JSONObject obj) {
        try {
            UTAnalyUtils.utVideoEnd(pageName, VenueProtocolUtil.JSONtoMap(obj));
        } catch (JSONException ignored) {
            ignored.printStackTrace();
        }
    }

    @Override
    public void tbdm(String name, JSONObject data) {
        // No try block is needed here because this path converts with JSONWrapper rather than
        // JSONtoMap.
        UTAnalyUtils.tbdmReport(contextRef.get(), name, JSONWrapper.toJSONObject(data));
    }

    @Override
    public void utClick(boolean server, String pageName, String point, JSONObject args) {
        UTAnalyUtils.utClickComponentForServer(server, pageName, point, JSONWrapper.toJSONObject(args));
    }

    @Override
    public void utExpose(boolean server, String pageName, String point, JSONObject args) {
        UTAnalyUtils.utExposeComponentForServer(server, pageName, point, JSONWrapper.toJSONObject(args));
    }

    @Override
    public void handleReportData(String pageName, Context context, String params) {
        // "2201" marks an expose event, "2101" a click event
        if ("2201".equals(params)) {
            UTAnalyUtils.handleExpose(pageName, context);
        }
        // Both checks are independent string comparisons; any other params value does nothing.
        if ("2101".equals(params)) {
            UTAnalyUtils.handleClick(pageName, context);
        }
    }

    @Override
    public Map<String, String> getParamsFromReportData(String pageName, Context context, String params) {
        return UTAnalyUtils.collectParams(pageName,context,params);
    }
}
