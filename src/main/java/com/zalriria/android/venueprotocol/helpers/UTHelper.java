/*
 * Tracking contract for clicks, exposures, page enter and exit, video begin and end, and custom
 * hits, each carrying a JSONObject of parameters. It also handles report data strings for a domain
 * and parses them into a string map.
 */
package com.zalriria.android.venueprotocol.helpers;

import android.content.Context;

import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.venueprotocol.VenueProtocol;

import java.util.Map;

public interface UTHelper extends VenueProtocol.ProtocolHelper {
    /**
     * Interface constant naming the "vvend_type" key.
     */
    public static final String VVEND_TYPE = "vvend_type";

    public void utClick(String eventName, JSONObject jsonObject);

    public void utClick(String key, String event, JSONObject jsonObject);

    /**
     * Click and expose each come in three overloads: an event name only, a key plus an event, or
     * those plus an isMeasure flag.
     */
    public void utClick(boolean isMeasure, String key, String event, JSONObject jsonObject);

    public void utExpose(String eventName, JSONObject jsonObject);

    public void utExpose(String key, String event, JSONObject jsonObject);

    public void utExpose(boolean isMeasure, String key, String event, JSONObject jsonObject);

    public void utEnterPage(String key, JSONObject jsonObject);

    public void utExitPage(String key, JSONObject jsonObject);

    public void utVideoBegin(JSONObject jsonObject);

    public void utVideoEnd(JSONObject jsonObject);

    public void utCustomHit(String key, String eventName, JSONObject jsonObject);

    public void handleReportData(String domain, Context context, String reportData);

    /**
     * Returns the report data parsed into string parameters for the given domain.
     */
    public Map<String, String> getParamsFromReportData(String domain,Context context, String reportData) ;

    public void tbdm(String venueId,JSONObject jsonObject);
}
