/*
 * Implements the venue-protocol UTHelper by forwarding each tracking event to UTAnalyUtils. Most
 * methods first turn their JSONObject arguments into a map with VenueProtocolUtil.JSONtoMap. The
 * server-report overloads and tbdm convert them with JSONWrapper.toJSONObject instead. A
 * JSONException from the map conversion is printed and swallowed, so that event is not sent. The
 * only instance state is a weakly held Context, which only tbdm uses.
 */
package com.zalriria.android.tvngame.util;

import android.content.Context;
import android.text.TextUtils;

import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.tvviews.json.JSONWrapper;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.ut.mini.UTPageHitHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class NewSDKUtHelper implements UTHelper {
    public static String NGG_PAGE_NAME = "page_GongGeGame";
    /**
     * Held weakly so this helper does not keep the Context alive; once it is collected, tbdm
     * passes null to tbdmReport.
     */
    private WeakReference<Context> contextRef;

    public NewSDKUtHelper(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    public void utClick(String ctrlName, JSONObject args) {
        utClick(null, ctrlName, args);
    }

    public void utClick(String id, String ctrlName, JSONObject args) {
        try {
            Map paramMap = VenueProtocolUtil.JSONtoMap(args);
            // A null map is replaced by an empty one so the reporting call gets a non-null map.
            // utCustomHit and utExpose do the same, but utExitPage and the video methods pass the
            // converted map as is.
            if (paramMap == null) {
                paramMap = new HashMap();
            }
            UTAnalyUtils.utbcContronl(id, ctrlName, paramMap);
            // spm is read after the click is reported, from the same map that was handed to
            // utbcContronl.
            String spm = (String) paramMap.get("spm");
            // Both branches update the next page's properties, so every click makes this call,
            // with an empty string when spm is missing or empty.
            if (TextUtils.isEmpty(spm)) {
                UTAnalyUtils.updateNextPageProperties("");
            } else {
                UTAnalyUtils.updateNextPageProperties(spm);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void utCustomHit(String id, String ctrlName, JSONObject args) {
        try {
            Map paramMap = VenueProtocolUtil.JSONtoMap(args);
            if (paramMap == null) {
                paramMap = new HashMap();
            }
            UTAnalyUtils.utCustomHit(id, ctrlName, paramMap);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void utExpose(String ctrlName, JSONObject args) {
        utExpose(null, ctrlName, args);
    }

    public void utExpose(String id, String ctrlName, JSONObject args) {
        try {
            Map paramMap = VenueProtocolUtil.JSONtoMap(args);
            if (paramMap == null) {
                paramMap = new HashMap();
            }
            UTAnalyUtils.utExposeHit(id, ctrlName, paramMap);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void utEnterPage(String id, JSONObject args) {
        // A null or empty id sends nothing; otherwise the id is passed as both arguments of
        // utPageAppear, and args are not used.
        if (!TextUtils.isEmpty(id)) {
            UTAnalyUtils.utPageAppear(id, id);
        }
    }

    public void utExitPage(String id, JSONObject args) {
        try {
            if (!TextUtils.isEmpty(id)) {
                // Page properties, merged with common parameters, are set before the disappear
                // call so they are attached while the page is still current; an empty id skips
                // both calls.
                UTAnalyUtils.utUpdatePageProperties(id, UTAnalyUtils.addCommonParams(VenueProtocolUtil.JSONtoMap(args), null));
                UTAnalyUtils.pageDisAppear(id);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void utVideoBegin(JSONObject args) {
        try {
            // The page name comes from the page UTPageHitHelper currently tracks, not from the
            // caller; utVideoEnd does the same.
            UTAnalyUtils.utVideoBegin(UTPageHitHelper.getInstance().getCurrentPageName(), VenueProtocolUtil.JSONtoMap(args));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void utVideoEnd(JSONObject args) {
        try {
            UTAnalyUtils.utVideoEnd(UTPageHitHelper.getInstance().getCurrentPageName(), VenueProtocolUtil.JSONtoMap(args));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void tbdm(String moduleId, JSONObject monitorParams) {
        UTAnalyUtils.tbdmReport(contextRef.get(), moduleId, JSONWrapper.toJSONObject(monitorParams));
    }

    /**
     * Unlike the map-based overloads, these take an explicit page name and a reportServer flag,
     * and they pass no id.
     */
    public void utClick(boolean reportServer, String pageName, String ctrlName, JSONObject reportParams) {
        UTAnalyUtils.utClickComponentForServer(reportServer, pageName, ctrlName, JSONWrapper.toJSONObject(reportParams));
    }

    public void utExpose(boolean reportServer, String pageName, String exposeName, JSONObject reportParams) {
        UTAnalyUtils.utExposeComponentForServer(reportServer, pageName, exposeName, JSONWrapper.toJSONObject(reportParams));
    }

    public void handleReportData(String moduleName, Context context, String watchType) {
        // Only these two watch types trigger a report: 2201 goes to handleExpose and 2101 to
        // handleClick. Any other value, including null, does nothing.
        if ("2201".equals(watchType)) {
            UTAnalyUtils.handleExpose(moduleName, context);
        }
        if ("2101".equals(watchType)) {
            UTAnalyUtils.handleClick(moduleName, context);
        }
    }

    public Map<String, String> getParamsFromReportData(String moduleName, Context context, String watchType) {
        return UTAnalyUtils.collectParams(moduleName, context, watchType);
    }
}
