/*
 * Passes each tracking call unchanged to the matching UTAnalyUtils method, adding no logic of its
 * own.
 */
package com.zalriria.android.tvpoints.delegate;

import android.content.Context;

import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;

import java.util.HashMap;
import java.util.Map;

public class SdkUtDelegate implements UtDelegate{

    @Override
    public void utbcContronl(String pageName, Map<String, String> params) {
        UTAnalyUtils.utbcContronl(pageName, params);
    }

    @Override
    public void expose(String pageName, Map<String, String> params){
        UTAnalyUtils.utExposeHit(pageName, params);
    }

    @Override
    public void custom(String pageName, Map<String, String> params) {
        UTAnalyUtils.utCustomHit(pageName, params);
    }

    @Override
    public void dynamicReport(String argusJson, String eventId, Context context) {
        // The argument order changes here: eventId, context, then argusJson.
        UTAnalyUtils.handleForEventId(eventId, context, argusJson);
    }

    @Override
    public Map<String, String> getMap() {
        // Starts from a new empty map, so the result holds only what addCommonParams puts in. The
        // second argument is passed as null.
        return UTAnalyUtils.addCommonParams(new HashMap<String, String>(), null);
    }
}
